/*
 * Handles frames from a scale on one socket connection and replies through the attached writer.
 * onData sorts each frame into one of three kinds. A fixed 15-byte start pattern is echoed with a
 * 0x66 prefix, resets the record counter to 1 and calls onFinish. A fixed end pattern gets the
 * same prefixed echo. Any other frame longer than 68 bytes is cut into fixed-size records, each
 * decoded by parseRecord and passed to onTransportInfo, then acknowledged with the single byte
 * 0x06. Shorter frames that match neither pattern are ignored, and without a listener no record is
 * parsed.
 */
package com.telvebex.commonlib.hardware.scale.protocol.impl;

import com.telvebex.commonlib.hardware.scale.protocol.model.ScaleTransportInfo;
import com.telvebex.commonlib.net.socket.server.io.IReceiveDataProcessor;
import com.telvebex.commonlib.net.socket.server.io.IWriter;
import com.telvebex.commonlib.utils.ByteUtils;
import com.telvebex.commonlib.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 拓利多 RL00 电子秤协议处理器
 */

public class TuoliduoRL00ScaleTransportDataProcessor implements IReceiveDataProcessor {
    public IWriter writer;
    public OnDataProcessorListener listener;
    /**
     * When true, onData dumps each record frame and parseRecord prints every field with its
     * absolute offset.
     */
    public boolean debug;
    /**
     * True from the moment a record frame is seen until the next frame arrives; start and end
     * frames leave it false.
     */
    public boolean processing;
    /**
     * Sequence number passed to onTransportInfo. A start frame sets it to 1, and parseRecord adds
     * one before the listener is called, so the first record after a start frame is reported as 2.
     */
    public int count;

    @Override
    public void onError(IOException e) {

    }

    @Override
    public void attachWriter(IWriter writer, OnDataProcessorListener listener) {
        this.writer = writer;
        this.listener = listener;
    }

    @Override
    public void onData(byte[] data) {
        this.processing = false;
        if(this.isStartFrame(data)){
            if(this.writer != null){
                this.writer.enqueue(this.buildPrefixedFrame(data));
            }
            this.count = 1;
            OnDataProcessorListener listener = this.listener;
            if(listener != null){
                listener.onFinish();
            }
        }else if(this.isEndFrame(data)){
            if(this.writer != null){
                this.writer.enqueue(this.buildEchoFrame(data));
            }
        }else if( data.length > 68 ){
            this.processing = true;
            if(this.debug) {
                this.dumpBytes(data, "data");
            }
            try {
                // The count byte is read unsigned, so 0x80 or more gives 128 to 255 records.
                int _count = data[3] & 0xff;
                // Record stride, read as a signed byte. Record i begins at i times itemSize, and
                // parseRecord adds field offsets starting at 15, so with itemSize 80 the second
                // record's PLU is read at 95.
                int itemSize = data[5];
                ScaleTransportInfo info;
                OnDataProcessorListener listener = this.listener;
                for ( int index = 0; index < _count;++index){
                    if(listener != null){
                        info = parseRecord(data,index * itemSize, itemSize < 68);
                        if(info != null){
                            listener.onTransportInfo(this.count,info);
                        }
                    }
                }

                IWriter writer = this.writer;
                if(writer != null){
                    writer.enqueue(this.buildAckFrame());
                }
            }catch (Exception e){
                OnDataProcessorListener listener = this.listener;
                if(listener != null){
                    listener.onException(e);
                }
            }
        }
    }

    /**
     * Needs at least 15 bytes and compares only the first 15, so trailing bytes are ignored. The
     * start and end patterns share bytes 0 to 9 and differ in bytes 10 to 14.
     */
    public final boolean isStartFrame(byte[] buffer){
        if(buffer != null && buffer.length >= 15){
            return buffer[0] == 0x02
                    && buffer[1] == 0x0e
                    && buffer[2] == 0x00
                    && buffer[3] == 0x01
                    && buffer[4] == 0x00
                    && buffer[5] == 0x06
                    && buffer[6] == 0x00
                    && buffer[7] == 0x00
                    && buffer[8] == (byte)0xee
                    && buffer[9] == 0x00
                    && buffer[10] == (byte)0xff
                    && buffer[11] == 0x00
                    && buffer[12] == 0x01
                    && buffer[13] == 0x00
                    && buffer[14] == 0x01
                    ;
        }
        return false;
    }

    public final boolean isEndFrame(byte[] buffer){
        if(buffer != null && buffer.length>=15){
            return buffer[0] == 0x02
                    && buffer[1] == 0x0e
                    && buffer[2] == 0x00
                    && buffer[3] == 0x01
                    && buffer[4] == 0x00
                    && buffer[5] == 0x06
                    && buffer[6] == 0x00
                    && buffer[7] == 0x00
                    && buffer[8] == (byte)0xee
                    && buffer[9] == 0x00
                    && buffer[10] == (byte)0xf2
                    && buffer[11] == 0x0f
                    && buffer[12] == 0x00
                    && buffer[13] == 0x00
                    && buffer[14] == 0x00
                    ;
        }
        return false;
    }

    /**
     * An empty array counts as all zero.
     */
    public final boolean isAllZero(byte[] bytes){
        for (byte value:bytes) {
            if(value != 0x00){
                return false;
            }
        }
        return true;
    }

    /**
     * Fields sit at fixed offsets from itemOffset: PLU 15, barcode 19, name 32, price 61, tare 69,
     * mode byte 75 and shelf-life 79 (steps +4, +13, +29, +8, +6, +4). Returns null without
     * touching count when the barcode bytes or the name bytes are all zero.
     */
    public final ScaleTransportInfo parseRecord(byte[] buffer,int itemOffset,boolean split){
        if(this.debug) {
            System.out.println("start offset:" + itemOffset);
        }

        // 3. 拓利多 商品 PLU 号代码 32 位整型 4 15
        int offset = 15;
        byte[] bytes = new byte[4];
        System.arraycopy(buffer,offset+itemOffset,bytes,0,4);
        int pluCode = ByteUtils.bytesToInt(ByteUtils.reverseBytes(bytes));
        if(this.debug){
            System.out.println("offset:"+(offset+itemOffset)+" pluNo:"+pluCode);
        }

        // 4. 拓利多 商品唯一标识 — 条形码 字符串 13 19
        offset += 4;
        bytes = new byte[13];
        System.arraycopy(buffer,offset+itemOffset,bytes,0,13);
        String barcode = ByteUtils.bytesToString(bytes);
        if(this.debug){
            System.out.println("offset:"+(offset+itemOffset)+" scaleNo:"+barcode);
        }
        if(this.isAllZero(bytes)){
            return null;
        }

        // 5. 拓利多 商品名称 编码方式为 GB2312 ANSI 字符串 28 32
        offset += 13;
        bytes = new byte[28];
        System.arraycopy(buffer,offset+itemOffset,bytes,0,28);
        // Zero padding in the name decodes to NUL characters, which trim() removes when the result
        // is built, because trim strips every char up to U+0020.
        String pluName = new String(bytes, Charset.forName("gb2312"));
        if(this.debug) {
            System.out.println("offset:" + (offset+itemOffset) + " pluName:" + pluName);
        }
        if(this.isAllZero(bytes)){
            return null;
        }

        // 6. 拓利多 商品单价， 单位为分 32 位整型 4 61
        offset += 29;
        bytes = new byte[4];
        System.arraycopy(buffer,offset+itemOffset,bytes,0,4);
        int pluPrice = ByteUtils.bytesToInt(ByteUtils.reverseBytes(bytes));
        // Stored in hundredths, so a raw 1250 becomes 12.5.
        double price = pluPrice / 100.0d;
        if(this.debug) {
            System.out.println("offset:" + (offset+itemOffset) + " price:" + price);
        }

        // 7. 皮重 32 位整型 4 69
        offset += 8;
        bytes = new byte[4];
        System.arraycopy(buffer,offset+itemOffset,bytes,0,4);
        int tare = ByteUtils.bytesToInt(ByteUtils.reverseBytes(bytes));
        // Also in hundredths, so a raw 250 becomes 2.5.
        double tareWeight = tare / 100.0d;
        if(this.debug) {
            System.out.println("offset:" + (offset+itemOffset) + " tareWeight:" + tareWeight);
        }

        // 8. 计件/计重标识字节
        // 0 - 计重 [0x20][0x22]
        // 1 - 计件 [0x21][0x23]
        int workMode;
        String workModeDesc;
        offset += 6;
        // 0x20, 0x22 and 0 give mode 0, and 0x21, 0x23 and 1 give mode 1. Any other value falls
        // back to mode 0 with a description holding the absolute offset and the raw signed byte.
        if(buffer[offset+itemOffset] == 0x20 || buffer[offset+itemOffset] == 0x22 || buffer[offset+itemOffset] == 0x0){
            workMode = 0;
            workModeDesc = "称重";
        }else if(buffer[offset+itemOffset] == 0x21 || buffer[offset+itemOffset] == 0x23 || buffer[offset+itemOffset] == 0x1){
            workMode = 1;
            workModeDesc = "计件";
        }else{
            workMode = 0;
            workModeDesc = String.format(Locale.getDefault(),"算称重[%d]:%s",offset+itemOffset,(int)buffer[offset+itemOffset]+"");
        }
        if(this.debug) {
            System.out.println("offset:" + (offset+itemOffset) + " workMode:" + workMode +" workModeDesc:"+workModeDesc);
        }

        // 拓利多 商品有效期，单位为天
        int termOfValidity = 0;
        offset += 4;
        bytes = new byte[4];
        // Only two bytes are copied into the four-byte array, so its last two stay zero before the
        // reversal.
        System.arraycopy(buffer,offset+itemOffset,bytes,0,2);
        termOfValidity = ByteUtils.bytesToInt(ByteUtils.reverseBytes(bytes));
        if(this.debug) {
            System.out.println("offset:" + (offset+itemOffset) + " expirationDays:" + termOfValidity);
        }

        ScaleTransportInfo transportInfo = new ScaleTransportInfo();
        transportInfo.code = StringUtils.trimLeadingChar(barcode.trim(),'0');
        // A PLU code of 0 falls back to the cleaned barcode as the sign.
        if(pluCode == 0){
            transportInfo.sign = transportInfo.code;
        }else{
            transportInfo.sign = ("" + pluCode).trim();
        }
        // The result's fields don't follow their names: weight gets the unit price, scaleState the
        // trimmed name, status the shelf-life days and unit the mode as "0" or "1".
        transportInfo.weight = price;
        transportInfo.scaleState = pluName.trim();
        transportInfo.status = termOfValidity;
        transportInfo.unit = workMode + "";
        transportInfo.remark = workModeDesc;
        transportInfo.flag = 'N';
        transportInfo.tare = tareWeight;

        this.count ++;
        return transportInfo;
    }

    /**
     * Prints each byte as a signed decimal on its own line, so 0xee shows as -18.
     */
    public final void dumpBytes(byte[] buffer,String title){
        StringBuilder temp = new StringBuilder();
        temp.append(title);
        temp.append("\r\n");
        for (int index = 0;index < buffer.length; ++index){
            temp.append(String.format(Locale.getDefault(),"[%d] = %s\r\n",index,buffer[index]));
        }
        temp.toString();
        System.out.println(temp);
    }

    /**
     * Returns a copy one byte longer, with 0x66 placed before the frame; buildEchoFrame builds the
     * same bytes.
     */
    public final byte[] buildPrefixedFrame(byte[]buffer){
        byte[] data = new byte[buffer.length + 1];
        data[0] = 0x66;
        System.arraycopy(buffer,0,data,1,buffer.length);
        return data;
    }

    /**
     * Sent only after every record in a frame has been handled without an exception.
     */
    public final byte[] buildAckFrame(){
        return new byte[]{0x06};
    }

    public final byte[] buildEchoFrame(byte[]buffer){
        byte[] data = new byte[buffer.length + 1];
        data[0] = 0x66;
        System.arraycopy(buffer,0,data,1,buffer.length);
        return data;
    }
}
