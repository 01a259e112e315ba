/*
 * Holds a device configuration as a tree of plain data objects: the message holds one
 * LokaConfiguration, which holds a program id plus separate settings blocks for movement, AT,
 * scanning, temperature and I/O. The types have no logic of their own. They are filled either
 * through their setters or by Gson, which TerminalEventHandler uses when it finds the
 * lokaConfiguration marker. Gson matches JSON keys to field names, so any block missing from the
 * JSON stays null.
 */
package com.dalvilia.iot.api.messages;

public class LokaConfigurationMessage extends Message {

    /**
     * The field name matches the lokaConfiguration JSON key, and Gson binds by field name, so
     * renaming this field changes the key it expects.
     */
    private LokaConfiguration lokaConfiguration;

    public LokaConfiguration getLokaConfiguration() {
        return lokaConfiguration;
    }

    public void setLokaConfiguration(LokaConfiguration lokaConfiguration) {
        this.lokaConfiguration = lokaConfiguration;
    }

    /**
     * programId and each settings block are set independently, and no code here checks that they
     * agree with one another.
     */
    public static class LokaConfiguration
    {
        /**
         * A primitive int, so it reads 0 when the JSON leaves it out, while the object-typed block
         * fields stay null.
         */
        private int programId;
        private MovementProgramConfig movementProgramConfig;
        private ATProgramConfig atProgramConfig;
        private LokaProgramConfig lokaProgramConfig;
        private LokaTemperatureProgramConfig lokaTemperatureProgramConfig;
        private TemperatureProgramConfig temperatureProgramConfig;
        private IOConfig ioConfig;

        public int getProgramId() {
            return programId;
        }

        public void setProgramId(int programId) {
            this.programId = programId;
        }

        public MovementProgramConfig getMovementProgramConfig() {
            return movementProgramConfig;
        }

        public void setMovementProgramConfig(MovementProgramConfig movementProgramConfig) {
            this.movementProgramConfig = movementProgramConfig;
        }

        public ATProgramConfig getAtProgramConfig() {
            return atProgramConfig;
        }

        public void setAtProgramConfig(ATProgramConfig atProgramConfig) {
            this.atProgramConfig = atProgramConfig;
        }

        public LokaProgramConfig getLokaProgramConfig() {
            return lokaProgramConfig;
        }

        public void setLokaProgramConfig(LokaProgramConfig lokaProgramConfig) {
            this.lokaProgramConfig = lokaProgramConfig;
        }

        public IOConfig getIoConfig() {
            return ioConfig;
        }

        public void setIoConfig(IOConfig ioConfig) {
            this.ioConfig = ioConfig;
        }

        public LokaTemperatureProgramConfig getLokaTemperatureProgramConfig() {
            return lokaTemperatureProgramConfig;
        }

        public void setLokaTemperatureProgramConfig(LokaTemperatureProgramConfig lokaTemperatureProgramConfig) {
            this.lokaTemperatureProgramConfig = lokaTemperatureProgramConfig;
        }

        public TemperatureProgramConfig getTemperatureProgramConfig() {
            return temperatureProgramConfig;
        }

        public void setTemperatureProgramConfig(TemperatureProgramConfig temperatureProgramConfig) {
            this.temperatureProgramConfig = temperatureProgramConfig;
        }

        /**
         * These fields have no access modifier, so code in the same package can read and write
         * them directly without going through the accessors.
         */
        public static class IOConfig
        {
            /**
             * Both arrays are stored and returned by reference, so changing an element of an array
             * returned by a getter also changes this object.
             */
            int[] portConfiguration;
            int[] dataLoggerConfiguration;
            /**
             * A primitive long, so a missing JSON value reads as 0 rather than null.
             */
            long dataloggerInterval;

            public int[] getPortConfiguration() {
                return portConfiguration;
            }

            public void setPortConfiguration(int[] portConfiguration) {
                this.portConfiguration = portConfiguration;
            }

            public int[] getDataLoggerConfiguration() {
                return dataLoggerConfiguration;
            }

            public void setDataLoggerConfiguration(int[] dataLoggerConfiguration) {
                this.dataLoggerConfiguration = dataLoggerConfiguration;
            }

            public long getDataloggerInterval() {
                return dataloggerInterval;
            }

            public void setDataloggerInterval(long dataloggerInterval) {
                this.dataloggerInterval = dataloggerInterval;
            }
        }

        /**
         * The Long settings are boxed, so a value that was never sent stays null and can be told
         * apart from 0. location is a primitive and defaults to false.
         */
        public static class MovementProgramConfig
        {
            private Long sensibility;
            private Long timeInterval;
            private boolean location;

            public Long getSensibility() {
                return sensibility;
            }

            public void setSensibility(Long sensibility) {
                this.sensibility = sensibility;
            }

            public Long getTimeInterval() {
                return timeInterval;
            }

            public void setTimeInterval(Long timeInterval) {
                this.timeInterval = timeInterval;
            }

            public boolean isLocation() {
                return location;
            }

            public void setLocation(boolean location) {
                this.location = location;
            }
        }

        /**
         * Unboxing a null baudRate into a long throws NullPointerException, so check for null
         * before using it as a number.
         */
        public static class ATProgramConfig
        {
            private Long baudRate;

            public Long getBaudRate() {
                return baudRate;
            }

            public void setBaudRate(Long baudRate) {
                this.baudRate = baudRate;
            }
        }

        /**
         * Both intervals are boxed and stay null when they are not supplied.
         */
        public static class LokaProgramConfig
        {
            private Long scanInterval;
            private Long retryInterval;

            public Long getScanInterval() {
                return scanInterval;
            }

            public void setScanInterval(Long scanInterval) {
                this.scanInterval = scanInterval;
            }

            public Long getRetryInterval() {
                return retryInterval;
            }

            public void setRetryInterval(Long retryInterval) {
                this.retryInterval = retryInterval;
            }
        }

        /**
         * Has the same shape as MovementProgramConfig, with variation in place of sensibility.
         * Callers must check getVariation and getTimeInterval for null before unboxing.
         */
        public static class TemperatureProgramConfig
        {
            private Long variation;
            private Long timeInterval;
            private boolean location;

            public Long getVariation() {
                return variation;
            }

            public void setVariation(Long variation) {
                this.variation = variation;
            }

            public Long getTimeInterval() {
                return timeInterval;
            }

            public void setTimeInterval(Long timeInterval) {
                this.timeInterval = timeInterval;
            }

            public boolean isLocation() {
                return location;
            }

            public void setLocation(boolean location) {
                this.location = location;
            }
        }

        /**
         * Like TemperatureProgramConfig but without the location flag, and its fields are
         * package-private.
         */
        public static class LokaTemperatureProgramConfig
        {
            Long variation;
            Long timeInterval;

            public Long getVariation() {
                return variation;
            }

            public void setVariation(Long variation) {
                this.variation = variation;
            }

            public Long getTimeInterval() {
                return timeInterval;
            }

            public void setTimeInterval(Long timeInterval) {
                this.timeInterval = timeInterval;
            }
        }

    }
}
