/*
 * Serializable institute record whose fields Gson fills from search-response JSON objects.
 */
package com.gardetia.smartcity.activities.medicalinsurance;

import java.io.Serializable;

public final class MedicalInstitute implements Serializable {

    String address;
    String code;
    String level;
    String category;
    String name;
    String phone;
}
