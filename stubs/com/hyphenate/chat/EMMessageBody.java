// Stand-in for the Hyphenate chat SDK: see README.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
