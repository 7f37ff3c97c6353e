/*
 * A Smack IQ request of type GET whose only child is an empty push element in the sx:msg:sync
 * namespace.
 */
package com.albetia.everycolor.chat.smack.packet;

import org.jivesoftware.smack.packet.IQ;

public class Push extends IQ {


    public Push() {
        super();
        setType(Type.GET);
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<push xmlns=\"sx:msg:sync\" />");
        return buf.toString();
    }
}
