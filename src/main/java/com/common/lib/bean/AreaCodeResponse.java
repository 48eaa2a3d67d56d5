/*
 * Holds the area-code answer as a small tree: the response wraps Data, Data holds the list, and
 * each entry pairs a code string with a name string.
 */
package com.common.lib.bean;

import java.util.List;

/** Answer of sdk/getCodeNumber: the phone area codes. */
public class AreaCodeResponse {
    private Data data;

    public AreaCodeResponse(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Stays null unless assigned, as any Java object field does, so check it before iterating
         * what getList returns.
         */
        public List<AreaCode> list;

        public List<AreaCode> getList() {
            return list;
        }

        public static class AreaCode {
            public String code;
            public String name;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }
    }
}
