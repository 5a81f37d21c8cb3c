/*
 * Builds a QR code Bitmap with ZXing and can draw a logo over its centre. createQRCode encodes the
 * text into a BitMatrix of the requested size and copies each module into an ARGB pixel array as
 * opaque black or white. It then passes the bitmap to addLogo, which returns the code unchanged
 * when there is no usable logo, or otherwise a new bitmap with the logo scaled to a fifth of the
 * code's width.
 */
package com.tortenor.mobile.commonsdk.util

import android.graphics.Bitmap
import android.graphics.Canvas

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**功能：二维码工具
 */
class EncodingUtils {
    companion object {

        /**
         * Returns null for null or empty content or when ZXing throws WriterException; other
         * exceptions propagate. Error correction level H is the highest, which helps the code stay
         * readable when the logo covers its centre.
         */
        fun createQRCode(content: String?, widthPix: Int, heightPix: Int, logoBm: Bitmap?): Bitmap? {
            try {
                if (content == null || "" == content) {
                    return null
                }

                //配置参数
                val hints = mutableMapOf<EncodeHintType, Any?>()
                hints[EncodeHintType.CHARACTER_SET] = "utf-8"
                //容错级别
                hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
                //设置空白边距的宽度
                hints[EncodeHintType.MARGIN] = 0 //default is 4

                // 图像数据转换，使用了矩阵转换
                val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints)
                // Row-major layout: pixel (col, row) sits at row*widthPix+col, so at width 100,
                // col 3 of row 2 is at index 203.
                val pixels = IntArray(widthPix * heightPix)
                // 下面这里按照二维码的算法，逐个生成二维码的图片，
                // 两个for循环是图片横列扫描的结果
                for (row in 0 until heightPix) {
                    for (col in 0 until widthPix) {
                        if (bitMatrix.get(col, row)) {
                            // In ARGB_8888, -0x1000000 is 0xFF000000, opaque black, and -0x1 is
                            // 0xFFFFFFFF, opaque white.
                            pixels[row * widthPix + col] = -0x1000000
                        } else {
                            pixels[row * widthPix + col] = -0x1
                        }
                    }
                }
                // 生成二维码图片的格式，使用ARGB_8888
                val bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888)
                bitmap?.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix)

                return addLogo(bitmap, logoBm)
            } catch (e: WriterException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Returns null for a null or zero-sized source, or when drawing throws. It returns the
         * source itself for a null or zero-sized logo, and otherwise a new bitmap.
         */
        private fun addLogo(src: Bitmap?, logo: Bitmap?): Bitmap? {
            if (src == null) {
                return null
            }
            if (logo == null) {
                return src
            }
            //获取图片的宽高
            val srcWidth = src.width
            val srcHeight = src.height
            val logoWidth = logo.width
            val logoHeight = logo.height
            if (srcWidth == 0 || srcHeight == 0) {
                return null
            }
            if (logoWidth == 0 || logoHeight == 0) {
                return src
            }
            //logo大小为二维码整体大小的1/5
            val scaleFactor = srcWidth * 1.0f / 5 / logoWidth
            var bitmap: Bitmap? = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
            try {
                val canvas = bitmap?.let { Canvas(it) }
                canvas?.drawBitmap(src, 0f, 0f, null)
                // The centre point stays fixed under this scale. The logo is then drawn at offsets
                // centred in unscaled coordinates, so it also ends up centred on the code.
                canvas?.scale(scaleFactor, scaleFactor, (srcWidth / 2).toFloat(), (srcHeight / 2).toFloat())
                canvas?.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null)

                canvas?.save()
                canvas?.restore()
            } catch (e: Exception) {
                bitmap = null
                e.stackTrace
            }

            return bitmap
        }
    }
}
