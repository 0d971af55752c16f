package com.lanvilio.callscreen;

import com.lanvilio.base.YlCompatFragment;

/**
 * Base of the fragments shown in CallActivity; the host is the YlCompatActivity that runs the
 * call.
 */
public abstract class BaseCallFragment extends YlCompatFragment {
}
