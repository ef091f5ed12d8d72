/*
 * Integer-coded enums that turn stored or received int codes into constants and back, plus one
 * enum keyed by a string code and a constant for one day in milliseconds. Each enum keeps its code
 * in a field, returns it from a getter and resolves it through a static lookup. Every lookup
 * throws IllegalArgumentException for a code it does not know, so callers get an exception rather
 * than null.
 */
package com.mirevik.xiaowei.data;

public class DataDefines
{
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000; the L suffix makes the constant a long, so adding it to
     * epoch-millisecond timestamps stays in long arithmetic.
     */
    public static final long PERDAYMILLSECONDS = 24 * 60 * 60 * 1000L;

    public static enum DeviceType
    {
        Camera(1, "摄像头"),
        AlarmBox(2, "报警盒子");

        private int value;
        private String name;

        DeviceType(int value, String name)
        {
            this.value = value;
            this.name = name;
        }

        public int getValue()
        {
            return value;
        }

        public String getName()
        {
            return name;
        }

        /**
         * Each code is matched by an explicit branch, so a new constant also needs a branch here;
         * for example, 2 returns AlarmBox and 3 throws.
         */
        public static DeviceType toDeviceType(int value)
        {
            if (value == Camera.value)
                return Camera;
            else if (value == AlarmBox.value)
                return AlarmBox;
            else
                throw new IllegalArgumentException("无该设备类型：" + value);
        }
    }

    public static enum LogType
    {
        HumanInduction(11, "人体感应"),
        ActivityDetection(12, "活动检测"),
        ScreenShot(21, "视频截图"),
        RecordVideo(22, "视频录像");

        /**
         * The lookup below scans only this array, so a constant added to the enum but not listed
         * here makes toLogType throw for its code.
         */
        private static final LogType[] types = new LogType[] { HumanInduction,
                ActivityDetection, ScreenShot, RecordVideo };

        private int value;
        private String name;

        LogType(int value, String name)
        {
            this.value = value;
            this.name = name;
        }

        public final int getValue()
        {
            return value;
        }

        public final String getName()
        {
            return name;
        }

        /**
         * Linear scan that returns the first entry with an equal code; for example, 21 returns
         * ScreenShot, and 13 falls through to the exception.
         */
        public static LogType toLogType(int value)
        {
            for (LogType type : types)
            {
                if (type.value == value)
                    return type;
            }
            throw new IllegalArgumentException("无该日志类型：" + value);
        }
    }

    public static enum RecordStatus
    {
        InvalidRecord(0),
        ValidRecord(1);

        /**
         * The lookup table for toRecordStatus; it must list every constant, or that constant's
         * code is rejected.
         */
        private static final RecordStatus[] statuses = new RecordStatus[] { InvalidRecord,
                ValidRecord };

        private int value;

        RecordStatus(int value)
        {
            this.value = value;
        }

        public final int getValue()
        {
            return value;
        }

        /**
         * 0 gives InvalidRecord and 1 gives ValidRecord; any other stored value, such as 2, throws
         * instead of defaulting.
         */
        public static RecordStatus toRecordStatus(int value)
        {
            for (RecordStatus type : statuses)
            {
                if (type.value == value)
                    return type;
            }
            throw new IllegalArgumentException("无该记录状态类型：" + value);
        }
    }

    public static enum SupportStatus
    {
        Unsupported(0),
        Supported(1);

        private static final SupportStatus[] statuses = new SupportStatus[] { Unsupported,
                Supported };

        private int value;

        SupportStatus(int value)
        {
            this.value = value;
        }

        public final int getValue()
        {
            return value;
        }

        /**
         * Same scan as the other enums: 0 gives Unsupported, 1 gives Supported, and anything else
         * throws.
         */
        public static SupportStatus toSupportStatus(int value)
        {
            for (SupportStatus type : statuses)
            {
                if (type.value == value)
                    return type;
            }
            throw new IllegalArgumentException("无该支持状态类型：" + value);
        }
    }

    public static enum LogicStatus
    {
        No(0),
        Yes(1);

        /**
         * The lookup array for toLogicStatus, which resolves 0 to No and 1 to Yes.
         */
        private static final LogicStatus[] statuses = new LogicStatus[] { No,
            Yes };

        private int value;

        LogicStatus(int value)
        {
            this.value = value;
        }

        public final int getValue()
        {
            return value;
        }

        public static LogicStatus toLogicStatus(int value)
        {
            for (LogicStatus type : statuses)
            {
                if (type.value == value)
                    return type;
            }
            throw new IllegalArgumentException("无该逻辑状态类型：" + value);
        }
    }

    public static enum ReadStatus
    {
        NotRead(0),
        Readed(1),
        /**
         * A third state with code 2, so ReadStatus values cannot be treated as a 0/1 boolean.
         */
        ReadAll(2);

        private static final ReadStatus[] statuses = new ReadStatus[] { NotRead,
                Readed, ReadAll };

        private int value;

        ReadStatus(int value)
        {
            this.value = value;
        }

        public final int getValue()
        {
            return value;
        }

        /**
         * For example, 2 returns ReadAll, while -1 or 3 throws IllegalArgumentException.
         */
        public static ReadStatus toReadStatus(int value)
        {
            for (ReadStatus type : statuses)
            {
                if (type.value == value)
                    return type;
            }
            throw new IllegalArgumentException("无该读取状态类型：" + value);
        }
    }

    public static enum UrlType
    {
        LocalUrl(1),
        WebUrl(2);

        private static final UrlType[] types = new UrlType[] { LocalUrl, WebUrl };

        private int value;

        UrlType(int value)
        {
            this.value = value;
        }

        public final int getValue()
        {
            return value;
        }

        /**
         * Resolves 1 to LocalUrl and 2 to WebUrl; 0 throws, so a missing url type must be handled
         * before this call.
         */
        public static UrlType toUrlType(int value)
        {
            for (UrlType type : types)
            {
                if (type.value == value)
                    return type;
            }
            throw new IllegalArgumentException("无该url类型：" + value);
        }
    }

    public static enum VideoDeviceFactory
    {
        Yingshi(1, "YS", "萤石");

        private int id;
        private String code;
        private String name;

        VideoDeviceFactory(int id, String code, String name)
        {
            this.id = id;
            this.code = code;
            this.name = name;
        }

        public int getId()
        {
            return id;
        }

        public String getCode()
        {
            return code;
        }

        public String getName()
        {
            return name;
        }

        /**
         * Matching is exact and case-sensitive, so "ys" throws; a null code throws
         * NullPointerException because equals is called on it.
         */
        public static VideoDeviceFactory toDeviceFactory(String code)
        {
            if (code.equals("YS"))
                return Yingshi;
            else
                throw new IllegalArgumentException("无该厂家编码：" + code);
        }
    }

    public static enum DateSection
    {
        Today(0, "今日"),
        Yesterday(1, "昨天"),
        History(2, "历史");

        /**
         * toDateSection searches only these three entries: 0 Today, 1 Yesterday, 2 History.
         */
        private static final DateSection[] sections = new DateSection[] { Today,
                Yesterday, History };

        private int value;
        private String name;

        DateSection(int value, String name)
        {
            this.value = value;
            this.name = name;
        }

        public final int getValue()
        {
            return value;
        }

        public final String getName()
        {
            return name;
        }

        /**
         * A code outside 0 to 2 throws, so callers must send a known section value.
         */
        public static DateSection toDateSection(int value)
        {
            for (DateSection type : sections)
            {
                if (type.value == value)
                    return type;
            }
            throw new IllegalArgumentException("无该日期分区类型：" + value);
        }
    }
}
