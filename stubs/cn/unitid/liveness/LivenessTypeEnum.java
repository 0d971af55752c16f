// Stand-in for cn.unitid.liveness.LivenessTypeEnum, the face-liveness SDK's liveness actions.
package cn.unitid.liveness;

public enum LivenessTypeEnum {
    HeadLeftOrRight
}
