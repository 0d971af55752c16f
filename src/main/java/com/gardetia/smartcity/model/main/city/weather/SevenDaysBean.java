/*
 * A plain holder for one weather record. Every field is a String with a matching getter and
 * setter, and nothing is validated, parsed or converted. Dates, temperatures, wind values and icon
 * codes stay as the exact text that was set. Callers must parse them before comparing or doing
 * arithmetic, and each field stays null until its setter is called.
 */
package com.gardetia.smartcity.model.main.city.weather;

public class SevenDaysBean {
	/**
	 * Fields with capitalised names are assigned in their setters without this., because the
	 * lowercase parameter does not shadow them. Lowercase fields such as weekday and startdate
	 * need this., because the parameter has the same name.
	 */
	private String AreaID;
	private String Year;
	private String Month;
	private String vc_times;
	private String Day;
	private String WeatherICON;
	private String startforetime;
	private String enddate;
	private String startdate;
	private String weekday;
	private String monthday;
	private String Weather;
	/**
	 * TempMax and TempMin are text, so comparing them as strings gives lexical order, not numeric
	 * order. For example, "9" sorts after "10". Parse them first.
	 */
	private String TempMax;
	private String TempMin;
	private String WeatherNICON;
	private String Wind;
	private String WindA;
	private String WindB;
	private String LastDateTime;
	
	/**
	 * Each getter returns the stored reference unchanged, which is null if its setter was never
	 * called.
	 */
	public String getMonthday() {
		return monthday;
	}
	/**
	 * Each setter stores its argument as given, including null or an empty string.
	 */
	public void setMonthday(String monthday) {
		this.monthday = monthday;
	}
	public String getWindB() {
		return WindB;
	}
	public void setWindB(String windB) {
		WindB = windB;
	}
	public String getWind() {
		return Wind;
	}
	public void setWind(String wind) {
		Wind = wind;
	}
	public String getWindA() {
		return WindA;
	}
	public void setWindA(String windA) {
		WindA = windA;
	}
	public String getWeatherNICON() {
		return WeatherNICON;
	}
	public void setWeatherNICON(String weatherNICON) {
		WeatherNICON = weatherNICON;
	}
	public String getTempMin() {
		return TempMin;
	}
	public void setTempMin(String tempMin) {
		TempMin = tempMin;
	}
	public String getAreaID() {
		return AreaID;
	}
	public void setAreaID(String areaID) {
		AreaID = areaID;
	}
	public String getWeekday() {
		return weekday;
	}
	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}
	public String getTempMax() {
		return TempMax;
	}
	public void setTempMax(String tempMax) {
		TempMax = tempMax;
	}
	public String getLastDateTime() {
		return LastDateTime;
	}
	public void setLastDateTime(String lastDateTime) {
		LastDateTime = lastDateTime;
	}
	public String getStartdate() {
		return startdate;
	}
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	public String getWeather() {
		return Weather;
	}
	public void setWeather(String weather) {
		Weather = weather;
	}
	public String getVc_times() {
		return vc_times;
	}
	public void setVc_times(String vc_times) {
		this.vc_times = vc_times;
	}
	public String getMonth() {
		return Month;
	}
	public void setMonth(String month) {
		Month = month;
	}
	public String getEnddate() {
		return enddate;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public String getYear() {
		return Year;
	}
	public void setYear(String year) {
		Year = year;
	}
	public String getStartforetime() {
		return startforetime;
	}
	public void setStartforetime(String startforetime) {
		this.startforetime = startforetime;
	}
	public String getDay() {
		return Day;
	}
	public void setDay(String day) {
		Day = day;
	}
	public String getWeatherICON() {
		return WeatherICON;
	}
	public void setWeatherICON(String weatherICON) {
		WeatherICON = weatherICON;
	}
	
}
