package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "modifyConferenceLayout".
 */
public class ModifyConferenceLayoutRequest extends Request<ModifyConferenceLayoutRequest.Param> {
    public ModifyConferenceLayoutRequest() {
        super("modifyConferenceLayout");
    }

    public static class Param extends Model {
        /**
         * The three ints default to 0 when their setters are never called.
         */
        private int iCallId;
        private int iMaxView;
        private int iVideoLayout;
        private LayoutInfo layoutInfo;

        public void setICallId(int iCallId) {
            this.iCallId = iCallId;
        }

        public void setIMaxView(int iMaxView) {
            this.iMaxView = iMaxView;
        }

        public void setIVideoLayout(int iVideoLayout) {
            this.iVideoLayout = iVideoLayout;
        }

        /**
         * Returns null until setLayoutInfo is called; changes to the returned object alter this
         * param in place.
         */
        public LayoutInfo getLayoutInfo() {
            return layoutInfo;
        }

        public void setLayoutInfo(LayoutInfo layoutInfo) {
            this.layoutInfo = layoutInfo;
        }

        /**
         * Unset, bPresenter is false and both strings are null.
         */
        public static class LayoutInfo extends Model {
            private boolean bPresenter;
            private String strConfLayoutType;
            private String strExclusiveUri;

            public void setBPresenter(boolean bPresenter) {
                this.bPresenter = bPresenter;
            }

            public void setStrConfLayoutType(String strConfLayoutType) {
                this.strConfLayoutType = strConfLayoutType;
            }

            public void setStrExclusiveUri(String strExclusiveUri) {
                this.strExclusiveUri = strExclusiveUri;
            }
        }
    }
}
