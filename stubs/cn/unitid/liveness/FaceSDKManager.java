// Stand-in for cn.unitid.liveness.FaceSDKManager, the face-liveness SDK's entry point: keeps the
// licence details it is initialised with and the current FaceConfig. No detection engine here.
package cn.unitid.liveness;

import android.content.Context;

public final class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();
    private String licenseId;
    private String licenseFile;

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFile) {
        this.licenseId = licenseId;
        this.licenseFile = licenseFile;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }
}
