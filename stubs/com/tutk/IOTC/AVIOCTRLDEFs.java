// Stand-in for the TUTK IOTC SDK's IO-control message layouts (little-endian byte packing) that the project sends and reads.
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AVIOCTRLDEFs {
    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static class SMsgAVIoctrlPtzCmd {
        /** control, speed, point, limit, aux, channel, 2 reserved bytes. */
        public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
            return new byte[]{control, speed, point, limit, aux, channel, 0, 0};
        }
    }

    public static class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        /** channel 0, 4 reserved bytes. */
        public static byte[] parseContent() {
            return new byte[8];
        }
    }

    public static class SMsgAVIoctrlListEventReq {
        /** channel, start and end as STimeDay (UTC), event type, status, 2 reserved bytes. */
        public static byte[] parseConent(int channel, long startTimeMillis, long endTimeMillis, byte event, byte status) {
            return buffer(24).putInt(channel).put(STimeDay.of(startTimeMillis)).put(STimeDay.of(endTimeMillis))
                    .put(event).put(status).array();
        }
    }

    public static class SMsgAVIoctrlSetPasswdReq {
        /** Old and new password, each in 32 NUL-padded bytes. */
        public static byte[] parseContent(String oldPassword, String newPassword) {
            byte[] oldBytes = oldPassword.getBytes(StandardCharsets.UTF_8);
            byte[] newBytes = newPassword.getBytes(StandardCharsets.UTF_8);
            return buffer(64).put(oldBytes, 0, Math.min(32, oldBytes.length)).position(32)
                    .put(newBytes, 0, Math.min(32, newBytes.length)).array();
        }
    }

    public static class SMsgAVIoctrlPlayRecord {
        /** channel, command, param, the STimeDay of the event, 4 reserved bytes. */
        public static byte[] parseContent(int channel, int command, int param, byte[] time) {
            return buffer(24).putInt(channel).putInt(command).putInt(param).put(time, 0, STimeDay.SIZE).array();
        }
    }

    public static class SAvEvent {
        /** STimeDay, event type, status, 2 reserved bytes. */
        public static int getTotalSize() {
            return STimeDay.SIZE + 4;
        }
    }

    /** A UTC time: year (2 bytes), month, day, weekday, hour, minute, second. */
    public static class STimeDay {
        static final int SIZE = 8;
        private final byte[] data;

        public STimeDay(byte[] data) {
            this.data = data.clone();
        }

        static byte[] of(long millis) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(millis);
            return buffer(SIZE).putShort((short) c.get(Calendar.YEAR)).put((byte) (c.get(Calendar.MONTH) + 1))
                    .put((byte) c.get(Calendar.DAY_OF_MONTH)).put((byte) (c.get(Calendar.DAY_OF_WEEK) - 1))
                    .put((byte) c.get(Calendar.HOUR_OF_DAY)).put((byte) c.get(Calendar.MINUTE))
                    .put((byte) c.get(Calendar.SECOND)).array();
        }

        /** The UTC time of STimeDay bytes, in milliseconds. */
        static long millis(byte[] time) {
            ByteBuffer b = ByteBuffer.wrap(time).order(ByteOrder.LITTLE_ENDIAN);
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.clear();
            c.set(b.getShort(0), b.get(2) - 1, b.get(3), b.get(5), b.get(6), b.get(7));
            return c.getTimeInMillis();
        }

        /** The time in this device's time zone, as yyyy-MM-dd HH:mm:ss. */
        public String getLocalTime() {
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.clear();
            c.set(b.getShort(0), b.get(2) - 1, b.get(3), b.get(5), b.get(6), b.get(7));
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
        }

        public byte[] toByteArray() {
            return data.clone();
        }
    }
}
