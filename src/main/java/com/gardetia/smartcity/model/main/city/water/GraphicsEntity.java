/*
 * Holds the data series and the styling values (colors, text sizes, stroke and circle widths) that
 * a chart view reads to draw one of five kinds of graphic. The constructor loads most colors and
 * pixel sizes from the app's Android resources and splits the circle width into a center and a
 * border part. Fields it does not touch keep their initializer defaults. Each data setter also
 * switches grapType to the matching TYPE_ constant, so the last data setter called decides what
 * getGrapType reports, unless setGrapType is called after it.
 */
package com.gardetia.smartcity.model.main.city.water;

import android.content.Context;
import android.graphics.Color;

import com.gardetia.smartcity.R;

import java.util.HashMap;
import java.util.List;

public class GraphicsEntity {
    /**
     * Values for grapType: setWaterData sets 0, setElecData 1, setGasData 2, setLinearData and
     * setData 3, and setBlockData 4.
     */
    public final static int TYPE_WATERVIEW = 0;
    public final static int TYPE_ELECTRONICVIEW = 1;
    public final static int TYPE_GASVIEW = 2;
    public final static int TYPE_LINEARVIEW = 3;
    public final static int TYPE_BLOCKVIEW = 4;
    /**
     * Starts as TYPE_WATERVIEW, so an entity on which no data setter has been called reports the
     * water type.
     */
    private int grapType = TYPE_WATERVIEW;
    private List<GrapDataEntity> waterData;
    /**
     * elecData and gasData use the same GrapDataEntity element type as waterData. Setting one list
     * does not clear the others, so earlier lists stay reachable through their getters.
     */
    private List<GrapDataEntity> elecData, gasData;
    private List<LinearDataEntity> linearData;
    /**
     * Map from String keys to Aqi4Year lists. It is filled through setData, which marks the entity
     * as TYPE_LINEARVIEW just as setLinearData does.
     */
    private HashMap<String,List<Aqi4Year>> data;
    private List<BlockDataEntity> blockData;
    /*************共用参数start************/
    /**
     * 折线填色区域的边线颜色
     */
    private int lineColor = Color.TRANSPARENT;
    /**
     * 外环圆颜色
     */
    private int outSideCircleColor = Color.GREEN;
    /**
     * 内环圆颜色
     */
    private int innerSideCircleColor = Color.TRANSPARENT;
    /**
     * 外环圆环粗细
     */
    private int outSize = 3;
    /**
     * 内环圆环粗细
     */
    private int innerSize = 0;
    /**
     * 曲线填充色
     */
    private int lineFillColor = Color.BLUE;
    /**
     * 当前信息颜色
     */
    private int curInfoTextColor = Color.GRAY;
    /**
     * 信息颜色
     */
    private int valueTextColor = Color.GRAY;
    /**
     * 辅助信息颜色
     */
    private int labelTextColor = Color.GRAY;
    /**
     * 辅助信息大小
     */
    private int labelTextSize = 18;
    /**
     * 主要信息大小
     */
    private int valueTextSize = 20;
    /**
     * 边线颜色
     */
    private int borderColor = Color.GRAY;
    /**
     * 线粗细
     */
    private int lineSize = 2;

    /*************电start************/
    /**
     * 峰值、平值
     */
    private int electricAllColor = Color.RED;
    /**
     * 谷值
     */
    private int electricValleyColor = Color.GREEN;
    /**
     * 电：间隙颜色
     */
    private int electricGapColor = Color.WHITE;
    /**
     * 煤气线
     */
    private int gasColor = Color.RED;
    /**
     * 煤气-制作的竖线
     */
    private int gasvLineColor = Color.GRAY;
    /**
     * 煤气边线颜色
     */
    private int gasBorderColor = Color.BLUE;
    /**
     * Has no initializer. The constructor always loads it from the graphics_red color resource,
     * and bloodpressuregreenColor likewise from graphics_green.
     */
    private int bloodpressureredColor;

    private int bloodpressuregreenColor;

    /*************控制参数start************/
    /**
     * 柱状图起始颜色调整
     */
    private double histoGramAdjust = 0.1;

    /**
     * Pixel width that the constructor reads from a dimension resource. It is 0 only if the field
     * is read before the constructor body runs.
     */
    private int gasCircleWidth;

    /**
     * The constructor does not set this, so it stays white unless setBloodCircleBorderColor is
     * called.
     */
    private int bloodCircleBorderColor = Color.WHITE;
    private int waterFillColor;
    private int bloodCircleWidth;
    /**
     * waterFillColor and waterDarkColor are both loaded from color resources in the constructor.
     */
    private int waterDarkColor;
    private int whiteColor;

    public int getBloodpressureredColor() {
        return bloodpressureredColor;
    }

    public void setBloodpressureredColor(int bloodpressureredColor) {
        this.bloodpressureredColor = bloodpressureredColor;
    }

    public int getBloodpressuregreenColor() {
        return bloodpressuregreenColor;
    }
    /**
     * bloodCircleCenterWidth and bloodCircleBorderWidth are derived from bloodCircleWidth once, in
     * the constructor. They are not recomputed later.
     */
    private int bloodCircleCenterWidth;
    private int bloodCircleBorderWidth;
    /**
     * Needs a Context whose resources define every color and dimension id used here; a missing id
     * makes the resource lookup throw. It uses the single-argument Resources.getColor form, which
     * ignores the theme.
     */
    public GraphicsEntity(Context context) {
        outSideCircleColor = context.getResources().getColor(
                R.color.family_skyblue);// 外环圆颜色
        lineFillColor = context.getResources().getColor(
                R.color.family_backgroundblue);// 折线填色区域的颜色
        borderColor = context.getResources().getColor(
                R.color.family_graphics_bordercolor);// 边线颜色
        electricValleyColor = context.getResources().getColor(
                R.color.family_grassgreen);// 谷值
        electricAllColor = context.getResources().getColor(
                R.color.family_oriange);// 峰值、平值

        curInfoTextColor = context.getResources().getColor(
                R.color.family_oriange);// 当前信息颜色
        /*****字体start*****/
        valueTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.family_graphics_valuetextsize);
        // getDimensionPixelSize converts the dimension to whole pixels for the device density. It
        // replaces the 18 and 20 defaults for both text sizes.
        labelTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.family_graphics_labeltextsize);
        /*****煤气*****/
        gasColor = context.getResources().getColor(
                R.color.family_graphicsred);
        bloodpressureredColor = context.getResources().getColor(
                R.color.graphics_red);
        bloodpressuregreenColor = context.getResources().getColor(
                R.color.graphics_green);
        gasCircleWidth = context.getResources().getDimensionPixelSize(
                R.dimen.family_graphics_gascirclewidth);
        gasBorderColor = context.getResources().getColor(
                R.color.family_gas_border);
        bloodCircleWidth=context.getResources().getDimensionPixelSize(
                R.dimen.linear_circlewidth);
        waterFillColor=context.getResources().getColor(
                R.color.family_waterblue);
        waterDarkColor=context.getResources().getColor(
                R.color.family_waterdarblue);
        whiteColor=context.getResources().getColor(R.color.white);
        // The center takes four fifths of the width by integer division, and the border takes the
        // rest, so the two add up to bloodCircleWidth. For example, a width of 12 gives 12*4/5 = 9
        // for the center and 12-9 = 3 for the border. This must run after bloodCircleWidth is
        // loaded, or both parts come out as 0.
        bloodCircleCenterWidth=bloodCircleWidth*4/5;
        bloodCircleBorderWidth=bloodCircleWidth-bloodCircleCenterWidth;
        // These four fields are declared below the constructor. That order does not matter: they
        // have no initializers, so the values set here remain.
        tempBackgroundColor=context.getResources().getColor(R.color.temp_backgroundcolor);
        tempPointColor=context.getResources().getColor(R.color.temp_pointcolor);
        bmiBackgroundColor=context.getResources().getColor(R.color.bmi_backgroundcolor);
        bmiPointColor=context.getResources().getColor(R.color.bmi_pointcolor);
    }
    private int tempBackgroundColor;
    private int tempPointColor;

    private int bmiBackgroundColor;
    private int bmiPointColor;





    public List<LinearDataEntity> getLinearData() {
        return linearData;
    }

    public void setLinearData(List<LinearDataEntity> linearData) {
        // Switches the type to linear before storing the list. Callers that set both linearData
        // and data get TYPE_LINEARVIEW either way.
        this.grapType=TYPE_LINEARVIEW;
        this.linearData = linearData;
    }

    public HashMap<String, List<Aqi4Year>> getData() {
        return data;
    }

    /**
     * Stores the caller's map reference as is, so later changes the caller makes to the map are
     * visible through getData.
     */
    public void setData(HashMap<String,List<Aqi4Year>> data) {
        this.grapType=TYPE_LINEARVIEW;
        this.data = data;
    }

    public int getWaterFillColor() {
        return waterFillColor;
    }

    public int getBloodCircleBorderWidth() {
        return bloodCircleBorderWidth;
    }

    /**
     * Only stores the value. It does not adjust bloodCircleWidth or bloodCircleCenterWidth, so
     * after this call the center and border may no longer add up to the width.
     */
    public void setBloodCircleBorderWidth(int bloodCircleBorderWidth) {
        this.bloodCircleBorderWidth = bloodCircleBorderWidth;
    }

    public void setWaterFillColor(int waterFillColor) {
        this.waterFillColor = waterFillColor;
    }

    public int getWaterDarkColor() {
        return waterDarkColor;
    }

    public void setWaterDarkColor(int waterDarkColor) {
        this.waterDarkColor = waterDarkColor;
    }

    public int getTempBackgroundColor() {
        return tempBackgroundColor;
    }

    public void setTempBackgroundColor(int tempBackgroundColor) {
        this.tempBackgroundColor = tempBackgroundColor;
    }

    public int getTempPointColor() {
        return tempPointColor;
    }

    public void setTempPointColor(int tempPointColor) {
        this.tempPointColor = tempPointColor;
    }

    public int getBmiBackgroundColor() {
        return bmiBackgroundColor;
    }

    public void setBmiBackgroundColor(int bmiBackgroundColor) {
        this.bmiBackgroundColor = bmiBackgroundColor;
    }

    public int getBmiPointColor() {
        return bmiPointColor;
    }

    public void setBmiPointColor(int bmiPointColor) {
        this.bmiPointColor = bmiPointColor;
    }

    public int getBloodCircleBorderColor() {
        return bloodCircleBorderColor;
    }

    public void setBloodCircleBorderColor(int bloodCircleBorderColor) {
        this.bloodCircleBorderColor = bloodCircleBorderColor;
    }

    public int getWhiteColor() {
        return whiteColor;
    }

    public void setWhiteColor(int whiteColor) {
        this.whiteColor = whiteColor;
    }

    public void setBloodpressuregreenColor(int bloodpressuregreenColor) {
        this.bloodpressuregreenColor = bloodpressuregreenColor;
    }

    public List<BlockDataEntity> getBlockData() {
        return blockData;
    }

    public void setBlockData(List<BlockDataEntity> blockData) {
        // Marks the entity as TYPE_BLOCKVIEW. Any earlier water, electric, gas or linear data is
        // kept but is no longer what grapType points at.
        this.grapType=TYPE_BLOCKVIEW;
        this.blockData = blockData;
    }

    /*************控制参数start************/
    public int getCurInfoTextColor() {
        return curInfoTextColor;
    }

    public void setCurInfoTextColor(int curInfoTextColor) {
        this.curInfoTextColor = curInfoTextColor;
    }

    /**
     * Defaults to 0.1. The constructor does not load it from resources.
     */
    public double getHistoGramAdjust() {
        return histoGramAdjust;
    }

    public void setHistoGramAdjust(double histoGramAdjust) {
        this.histoGramAdjust = histoGramAdjust;
    }

    public int getGasCircleWidth() {
        return gasCircleWidth;
    }

    public void setGasCircleWidth(int gasCircleWidth) {
        this.gasCircleWidth = gasCircleWidth;
    }

    public int getGasColor() {
        return gasColor;
    }

    public void setGasColor(int gasColor) {
        this.gasColor = gasColor;
    }

    public int getGasvLineColor() {
        return gasvLineColor;
    }

    public void setGasvLineColor(int gasvLineColor) {
        this.gasvLineColor = gasvLineColor;
    }

    public int getGasBorderColor() {
        return gasBorderColor;
    }

    public void setGasBorderColor(int gasBorderColor) {
        this.gasBorderColor = gasBorderColor;
    }

    public int getBloodCircleWidth() {
        return bloodCircleWidth;
    }

    /**
     * Only stores the width. The center and border widths that the constructor derived from it
     * keep their old values until they are set separately.
     */
    public void setBloodCircleWidth(int bloodCircleWidth) {
        this.bloodCircleWidth = bloodCircleWidth;
    }

    public int getBloodCircleCenterWidth() {
        return bloodCircleCenterWidth;
    }

    public void setBloodCircleCenterWidth(int bloodCircleCenterWidth) {
        this.bloodCircleCenterWidth = bloodCircleCenterWidth;
    }

    /*************控制参数end************/

    public int getGrapType() {
        return grapType;
    }

    /**
     * Overrides whatever a data setter chose. It does not check that the value is one of the five
     * TYPE_ constants, and any later data setter overwrites it again.
     */
    public void setGrapType(int grapType) {
        this.grapType = grapType;
    }

    public List<GrapDataEntity> getWaterData() {
        return waterData;
    }

    public void setWaterData(List<GrapDataEntity> waterData) {
        // The type is set before the list, so a null list still switches the entity to the water
        // type.
        this.grapType = TYPE_WATERVIEW;
        this.waterData = waterData;
    }

    public void setElecData(List<GrapDataEntity> elecData) {
        // Marks the entity as the electric type. elecData is returned by getElecData whatever
        // grapType is.
        this.grapType = TYPE_ELECTRONICVIEW;
        this.elecData = elecData;
    }

    public List<GrapDataEntity> getElecData() {
        return elecData;
    }

    public void setGasData(List<GrapDataEntity> gasData) {
        // Marks the entity as the gas type, independently of the gas colors and the circle width
        // that the constructor loaded.
        this.grapType = TYPE_GASVIEW;
        this.gasData = gasData;
    }

    public List<GrapDataEntity> getGasData() {
        return gasData;
    }

    public int getLineColor() {
        return lineColor;
    }

    /**
     * Defaults to Color.TRANSPARENT and is not loaded in the constructor, so the edge of the
     * filled area is invisible until a color is set.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getOutSideCircleColor() {
        return outSideCircleColor;
    }

    public void setOutSideCircleColor(int outSideCircleColor) {
        this.outSideCircleColor = outSideCircleColor;
    }

    public int getInnerSideCircleColor() {
        return innerSideCircleColor;
    }

    /**
     * Defaults to Color.TRANSPARENT, and innerSize defaults to 0. The constructor sets neither of
     * them.
     */
    public void setInnerSideCircleColor(int innerSideCircleColor) {
        this.innerSideCircleColor = innerSideCircleColor;
    }

    public int getOutSize() {
        return outSize;
    }

    /**
     * Defaults to 3. Unlike the text sizes, it is a fixed number and is not read from a dimension
     * resource.
     */
    public void setOutSize(int outSize) {
        this.outSize = outSize;
    }

    public int getInnerSize() {
        return innerSize;
    }

    public void setInnerSize(int innerSize) {
        this.innerSize = innerSize;
    }

    public int getLineFillColor() {
        return lineFillColor;
    }

    public void setLineFillColor(int lineFillColor) {
        this.lineFillColor = lineFillColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getLabelTextColor() {
        return labelTextColor;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public int getLabelTextSize() {
        return labelTextSize;
    }

    public void setLabelTextSize(int labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public int getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(int valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getLineSize() {
        return lineSize;
    }

    /**
     * Defaults to 2 and is not taken from resources.
     */
    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
    }

    public int getElectricAllColor() {
        return electricAllColor;
    }

    public void setElectricAllColor(int electricAllColor) {
        this.electricAllColor = electricAllColor;
    }

    public int getElectricValleyColor() {
        return electricValleyColor;
    }

    public void setElectricValleyColor(int electricValleyColor) {
        this.electricValleyColor = electricValleyColor;
    }

    public int getElectricGapColor() {
        return electricGapColor;
    }

    /**
     * Defaults to Color.WHITE. The constructor loads the peak and valley colors but not this gap
     * color.
     */
    public void setElectricGapColor(int electricGapColor) {
        this.electricGapColor = electricGapColor;
    }


}
