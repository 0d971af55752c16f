/*
 * Adds no members to ah; it only lets a StyleOptions be passed wherever an ah is accepted.
 */
package com.autonavi.base.ae.gmap.style;

import com.amap.api.maps.model.ah;

public interface StyleOptions extends ah {
}
