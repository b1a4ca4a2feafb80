/*
 * Maps a seckill AppItem to a state, using the current time shifted by diffTimeMs. The checks run
 * in order: type 2 first, then whether now is past getUpdateTime or getVersionCode is 0, then how
 * far the getFileSize value lies ahead of now.
 */
package cn.dradaria.lorlavio.model;

import java.text.SimpleDateFormat;

import app.config2.AppItem;

public enum SeckillState {
    REMIND_AVAILABLE, ABOUT_TO_START, WAIT_FOR_REMIND, SECKILL_STARTED, COUPON_RECEIVED, SECKILL_FINISHED;

    public static SeckillState fromSeckillInfo(AppItem seckillApp, long diffTimeMs){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long now = System.currentTimeMillis() + diffTimeMs;
        // Type 2 is checked before any time comparison, so it holds whatever the times are.
        if (seckillApp.getType() == 2) {
            return COUPON_RECEIVED;
        }
        if (now > seckillApp.getUpdateTime() || seckillApp.getVersionCode() == 0) {
            return SECKILL_FINISHED;
        }
        // A value more than 300000 ms ahead of now gives a remind state. For example, with now at
        // 1000000, a value of 1400000 gives a remind state, 1200000 gives ABOUT_TO_START and
        // 900000 gives SECKILL_STARTED.
        if (seckillApp.getFileSize() > now + 5 * 60 * 1000) {
            if (seckillApp.getType() == 1) {
                return WAIT_FOR_REMIND;
            } else {
                return REMIND_AVAILABLE;
            }
        } else if (seckillApp.getFileSize() > now) {
            return ABOUT_TO_START;
        } else {
            return SECKILL_STARTED;
        }
    }
}
