/*
 * Declares permission name strings as static final String constants, which Java inlines at compile
 * time wherever they are referenced.
 */
package com.brinonex.yaboshequ;

public final class Manifest {
  public static final class permission {
    public static final String GetuiService = "getui.permission.GetuiService";
    public static final String C2D_MESSAGE = "com.easemob.chatuidemo.permission.C2D_MESSAGE";
    /**
     * 小米推送
     */
    public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
    /**
     * Starts with the same text as GetuiService, followed by a further suffix.
     */
    public static final String yaboshequ = "getui.permission.GetuiService.com.packetname.yaboshequ";
  }
}
