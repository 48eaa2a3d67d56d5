/*
 * Neither class assigns its field here, so data stays null and status stays 0 until they are set
 * from outside.
 */
package com.common.lib.c;

/** A server notice; status 2 is kept after a server login. */
public class ServerNotice {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public int status;

        public int getStatus() {
            return status;
        }
    }
}
