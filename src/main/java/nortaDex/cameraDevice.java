package nortaDex;

/**
 * A camera the engine can capture from: its name and facing (0 back, 1 front).
 */
public class cameraDevice {
    public String m_strName;
    /**
     * 0 is back and 1 is front; no other values are named here.
     */
    public int m_iType;
}
