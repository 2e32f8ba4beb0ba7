package com.brirevan.snmonitor.collector.config;

/**
 * 动态配置的 JSON：{"common":{"traceEnable":1,...},"trace":{"interval":...}}，开关为 1 时打开
 */
public class DynamicConfigData {

    private Common common;
    private Trace trace;

    public Common getCommon() {
        return common;
    }

    public Trace getTrace() {
        return trace;
    }

    public static class Common {
        private int traceEnable;
        private int cpuEnable;
        private int hookEnable;
        private int memoryEnable;
        private int threadEnable;
        private int logEnable;

        public int getTraceEnable() {
            return traceEnable;
        }

        public int getCpuEnable() {
            return cpuEnable;
        }

        public int getHookEnable() {
            return hookEnable;
        }

        public int getMemoryEnable() {
            return memoryEnable;
        }

        public int getThreadEnable() {
            return threadEnable;
        }

        public int getLogEnable() {
            return logEnable;
        }
    }

    public static class Trace {
        private int interval;
        private int dumpDropCount;
        private int writeBufferSize;

        public int getInterval() {
            return interval;
        }

        public int getDumpDropCount() {
            return dumpDropCount;
        }

        public int getWriteBufferSize() {
            return writeBufferSize;
        }
    }
}
