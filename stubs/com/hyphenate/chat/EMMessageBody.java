// Stand-in for the Hyphenate chat SDK (see README): the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
