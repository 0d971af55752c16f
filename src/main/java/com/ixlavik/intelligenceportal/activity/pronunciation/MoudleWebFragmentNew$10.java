/*
 * Holds the owning fragment and receives the outcome of a permission request through the b_2
 * callback interface, with both the denial handler and the grant handler leaving all state
 * unchanged.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import com.hjq.permissions.b_2;

import java.util.List;

final class MoudleWebFragmentNew$10 implements b_2
{
    final MoudleWebFragmentNew fragment;
    
    MoudleWebFragmentNew$10(final MoudleWebFragmentNew fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void a(final List<String> deniedList, final boolean permanent) {
    }
    
    @Override
    public final void a(final boolean allGranted) {
    }
}
