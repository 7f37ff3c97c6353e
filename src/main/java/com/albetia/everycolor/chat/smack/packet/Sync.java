/*
 * A Smack IQ of type RESULT whose child is an empty sync element, built from the ELEMENT and
 * NAMESPACE constants.
 */
package com.albetia.everycolor.chat.smack.packet;

import org.jivesoftware.smack.packet.IQ;

public class Sync extends IQ {

    public static final String ELEMENT = "sync";
    public static final String NAMESPACE = "sx:msg:sync";

    public Sync() {
        super();
        setType(IQ.Type.RESULT);
    }

    @Override
    public String getChildElementXML() {
        return "<" + ELEMENT + " xmlns='" + NAMESPACE + "' />";
    }

}
