package com.gardetia.smartcity.model.main.city;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.r;
import com.amap.api.services.route.RouteSearch;

import java.util.List;

/**
 * One place of the map screens (merchant, toilet, car park, gym, ...) as the answer gives it
 * (Gson names = its keys), with the map marker and route the screen attaches to it. Handed to
 * the detail screen as a Parcelable.
 */
public class CommonBean implements Parcelable {

    /**
     * Gson fills these by field name, so each name must stay equal to its key in the answer.
     */
    private String name;
    private String address;
    private String tel;
    private String contact;
    private String content;
    private String charge;
    private String type;
    private String jurisdiction;
    private String businessScope;
    private String openTime;
    private String operatingProject;
    private String qualification;
    private String remark;
    private String reputation;
    private String carseatsum;
    private String aboveSpace;
    private String underSpace;
    private String latitude;
    private String longitude;
    private List<String> image;
    /**
     * Not read from the answer; the screen sets it, and it travels in the parcel.
     */
    private double distance;
    /** The map marker showing this place; not part of the answer. */
    private transient Marker marker;
    /** The route search this place's distance comes from; not part of the answer. */
    private transient RouteSearch.FromAndTo fromAndTo;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getContact() {
        return contact;
    }

    public String getContent() {
        return content;
    }

    public String getCharge() {
        return charge;
    }

    public String getType() {
        return type;
    }

    public String getJurisdiction() {
        return jurisdiction;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getOperatingProject() {
        return operatingProject;
    }

    public String getQualification() {
        return qualification;
    }

    public String getRemark() {
        return remark;
    }

    public String getReputation() {
        return reputation;
    }

    public String getCarseatsum() {
        return carseatsum;
    }

    public String getAboveSpace() {
        return aboveSpace;
    }

    public String getUnderSpace() {
        return underSpace;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public List<String> getImage() {
        return image;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public Marker getMarker() {
        return marker;
    }

    /** Every marker the map makes is a Marker. */
    public void setMarker(r marker) {
        this.marker = (Marker) marker;
    }

    public RouteSearch.FromAndTo getFromAndTo() {
        return fromAndTo;
    }

    public void setFromAndTo(RouteSearch.FromAndTo fromAndTo) {
        this.fromAndTo = fromAndTo;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    /** The answer's fields travel; the marker and route stay with the map screen. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is the parcel's layout. createFromParcel reads the same fields in
        // the same order, so a field added here must be added at the same place there.
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(tel);
        dest.writeString(contact);
        dest.writeString(content);
        dest.writeString(charge);
        dest.writeString(type);
        dest.writeString(jurisdiction);
        dest.writeString(businessScope);
        dest.writeString(openTime);
        dest.writeString(operatingProject);
        dest.writeString(qualification);
        dest.writeString(remark);
        dest.writeString(reputation);
        dest.writeString(carseatsum);
        dest.writeString(aboveSpace);
        dest.writeString(underSpace);
        dest.writeString(latitude);
        dest.writeString(longitude);
        // A null list is written as length -1, and createStringArrayList turns it back into null.
        dest.writeStringList(image);
        dest.writeDouble(distance);
    }

    public static final Parcelable.Creator<CommonBean> CREATOR = new Parcelable.Creator<CommonBean>() {
        @Override
        public CommonBean createFromParcel(Parcel source) {
            // Reads in exactly the order writeToParcel wrote; marker and fromAndTo stay null.
            CommonBean bean = new CommonBean();
            bean.name = source.readString();
            bean.address = source.readString();
            bean.tel = source.readString();
            bean.contact = source.readString();
            bean.content = source.readString();
            bean.charge = source.readString();
            bean.type = source.readString();
            bean.jurisdiction = source.readString();
            bean.businessScope = source.readString();
            bean.openTime = source.readString();
            bean.operatingProject = source.readString();
            bean.qualification = source.readString();
            bean.remark = source.readString();
            bean.reputation = source.readString();
            bean.carseatsum = source.readString();
            bean.aboveSpace = source.readString();
            bean.underSpace = source.readString();
            bean.latitude = source.readString();
            bean.longitude = source.readString();
            // Pairs with writeStringList above, null included.
            bean.image = source.createStringArrayList();
            // The distance is written last and read last.
            bean.distance = source.readDouble();
            return bean;
        }

        @Override
        public CommonBean[] newArray(int size) {
            return new CommonBean[size];
        }
    };
}
