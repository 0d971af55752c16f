/*
 * Draws a random four-digit numeric captcha into a new 60 by 30 bitmap and keeps the digits in the
 * public code field, so callers compare user input against code after each createCodeImage call.
 * One shared object comes from getInstance. createCodeImage first gets the digits from
 * generateCode, then draws each digit in a random color at a jittered position, then adds random
 * colored lines, all from the same Random. The currentX and currentY fields carry positions
 * between loop steps, which is why currentX is reset at the start of every call.
 */
package com.ixlavik.intelligenceportal.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码的生成
 * 单例
 */
public final class CaptchaImageUtil {

    // 单例模式
    private static CaptchaImageUtil instance;

    public static CaptchaImageUtil getInstance() {

        // Creates the object lazily on the first call and returns the same one afterwards, so
        // code, the position fields and random are shared by every caller.
        if (instance == null) {
            instance = new CaptchaImageUtil();
        }
        return instance;
    }

    // 验证码图片的基础宽度
    private int imageWidth = 60;

    // 验证码图片的基础高度
    private int imageHeight = 30;

    // 升序排列的验证码中当前字符的基础x坐标, 用于辅助设置验证码中每个字符的坐标
    private int currentX;

    // 升序排列的验证码中当前字符的基础y坐标, 用于辅助设置验证码中每个字符的坐标
    private int currentY;

    // 验证码中字符的间隔的基础值
    private int charSpacingBase = 5;

    // 验证码中字符的间隔的最大随机值
    private int charSpacingRange = 10;

    // 验证码中字符y坐标的基础值
    private int baseY = 15;

    // 验证码中字符y坐标的最大随机值
    private int yRange = 10;

    // 验证码包含的字符总数
    private int codeLength = 4;

    // 干扰线的条数
    private int lineCount = 3;

    // 验证码中每个字符的字号(字体大小)
    private int textSize = 20;

    // 验证码和干扰线的颜色要随机生成
    private Random random = new Random();

    // 验证码
    public String code;

    // 验证码的可选字符集合
    private final static char[] digits = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9' };

    /**
     *
     * @Description 创建验证码（验证码Bitmap）
     */
    public Bitmap createCodeImage() {

        // 为了方便计算currentX，在方法调用中将其置零
        this.currentX = 0;

        // 利用基础宽高生成空Bitmap
        Bitmap basicBitmap = Bitmap.createBitmap(this.imageWidth,
                this.imageHeight, Bitmap.Config.ARGB_8888);

        /******************************************/

        // 使用Bitmap作为画板
        Canvas canvas = new Canvas(basicBitmap);

        // 获取验证码
        code = generateCode();

        // 绘制空验证码图片显示的背景
        canvas.drawColor(Color.WHITE);

        // 绘制验证码字符
        Paint paint = new Paint();

        // 设置验证码字符的大小
        paint.setTextSize(this.textSize);

        // Each digit starts 5 to 14 pixels right of the previous one, so the last digit's left
        // edge lands between x = 20 and x = 56; y is a text baseline between 15 and 24.
        for (int i = 0; i < code.length(); i++) {

            // 画笔使用字符对应的颜色
            paint.setColor(randomColor());

            // 设置是否加黑加粗字体
            paint.setFakeBoldText(false);

            // 抽取倾斜参数, 不应用到画笔
            random.nextInt(11);
            random.nextBoolean();

            // 设置画笔是否有删除线
            paint.setStrikeThruText(false);

            // 前一个字符左坐标 + 基础字符间隔 + 0到10
            currentX += this.charSpacingBase + random.nextInt(charSpacingRange);

            // 基础y坐标 + 0到10
            this.currentY = this.baseY + random.nextInt(this.yRange);

            // 画出验证码字符
            canvas.drawText("" + code.charAt(i), currentX, this.currentY, paint);
        }

        // 画几条干扰线
        for (int i = 0; i < lineCount; i++) {

            // 干扰线使用随机生成的颜色
            int drawColor = randomColor();

            // 获得宽度范围内的随机整数 开始点
            int x = random.nextInt(this.imageWidth);
            // 获得高度范围内的随机整数 开始点
            int y = random.nextInt(this.imageHeight);
            // 获得宽度范围内的随机整数 结束点
            int x1 = random.nextInt(this.imageWidth);
            // 获得高度范围内的随机整数 结束点
            int y1 = random.nextInt(this.imageHeight);

            // 设置线宽
            paint.setStrokeWidth(1.0f);

            // 画笔使用干扰线对应的颜色
            paint.setColor(drawColor);

            // Each endpoint is drawn from 0 to width-1 and 0 to height-1, so every line starts and
            // ends inside the bitmap.
            canvas.drawLine(x, y, x1, y1, paint);
        }

        canvas.save();
        canvas.restore();
        // 返回验证码图片
        return basicBitmap;
    }

    /**
     * 生成验证码
     */
    private String generateCode() {
        StringBuilder codeBuilder = new StringBuilder();
        for (int i = 0; i < this.codeLength; i++) {
            // Each of the codeLength positions picks one of the ten digits uniformly, so leading
            // zeros are possible and the result has exactly four characters while codeLength is 4.
            codeBuilder.append(digits[random.nextInt(digits.length)]);
        }
        return codeBuilder.toString();
    }

    /**
     * 随机生成0到255范围内的RGB值组成的颜色并返回
     */
    private int randomColor() {
        // 256 / 1 is 256, so nextInt yields 0 to 255 per channel and any opaque color can result,
        // including ones close to the white background.
        int r = random.nextInt(256  / 1);
        int g = random.nextInt(256 / 1);
        int b = random.nextInt(256 / 1);
        return Color.rgb(r, g, b);
    }
}
