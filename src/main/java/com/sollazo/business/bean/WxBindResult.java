/*
 * Holds a bind response with an id, a result and an error object.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class WxBindResult implements Serializable {

    public ErrorInfo error;
    public String id;
    public Object result;

    public class ErrorInfo implements Serializable {
        /**
         * code is declared Object, as is result above, so its runtime type must be checked before
         * use.
         */
        public Object code;
        public String extra;
        public String message;
        public String method;
        public Object[] params;
    }

}
