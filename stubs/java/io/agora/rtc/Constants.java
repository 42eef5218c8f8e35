/*
 * Stand-in for the Agora RTC SDK's constants (io.agora.rtc.Constants): the live-class media server
 * is not rebuilt (see RtcEngine in this folder).
 */
package io.agora.rtc;

public class Constants {
    /** Client role that only receives streams; the role that also sends is 1. */
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    /** The engine could not be created or is not initialised. */
    public static final int ERR_NOT_INITIALIZED = 7;
}
