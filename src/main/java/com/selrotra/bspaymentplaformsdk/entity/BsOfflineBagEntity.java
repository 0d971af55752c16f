/*
 * A Serializable holder of two string fields, checkState and qrcodePackage, with plain accessors,
 * plus a nested static holder of five more strings. The two types share no state: the outer class
 * holds no reference to the nested one, and nothing here parses qrcodePackage into it.
 */
package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

public class BsOfflineBagEntity implements Serializable {
    private String checkState;
    private String qrcodePackage;

    public String getCheckState() {
        return checkState;
    }

    public void setCheckState(String checkState) {
        this.checkState = checkState;
    }

    public String getQrcodePackage() {
        return qrcodePackage;
    }

    public void setQrcodePackage(String qrcodePackage) {
        this.qrcodePackage = qrcodePackage;
    }

    /**
     * A static nested class, so it can be created without an outer instance; unlike the enclosing
     * class it does not implement Serializable, and its setters store values unchanged.
     */
    public static class BsOfflineBagInfoEntity {
        private String encryptSeedCode;
        private String desKey;
        private String userId;
        private String indate;
        private String mode;

        public String getEncryptSeedCode() {
            return encryptSeedCode;
        }

        public void setEncryptSeedCode(String encryptSeedCode) {
            this.encryptSeedCode = encryptSeedCode;
        }

        public String getDesKey() {
            return desKey;
        }

        public void setDesKey(String desKey) {
            this.desKey = desKey;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getIndate() {
            return indate;
        }

        public void setIndate(String indate) {
            this.indate = indate;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }
    }
}
