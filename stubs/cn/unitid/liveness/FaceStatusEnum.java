// Stand-in for cn.unitid.liveness.FaceStatusEnum, the face-liveness SDK's detection outcome.
package cn.unitid.liveness;

public enum FaceStatusEnum {
    OK, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout
}
