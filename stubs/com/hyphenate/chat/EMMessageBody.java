// Chat SDK stand-in: see README.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
