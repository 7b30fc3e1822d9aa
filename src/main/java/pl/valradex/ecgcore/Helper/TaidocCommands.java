/*
 * Builds the int arrays sent as device commands. Fixed seven-value frames count records, clear
 * memory and power off. Builder methods split a record index into low and high parts and place
 * them in read frames. Every frame here begins with 0x51 (81) and ends with 0xA3 (163). The user
 * slot takes a TaidocUsers code, either fixed in a constant or passed to the blood-pressure
 * builders.
 */
package pl.valradex.ecgcore.Helper;

public class TaidocCommands
{
    /**
     * Maps each user choice to the code written into a frame's user slot; ALL uses 122 instead of
     * continuing the 0 to 4 run.
     */
    public enum TaidocUsers
    {
        CURRENT(0),
        FIRST(1),
        SECOND(2),
        THIRD(3),
        FOURTH(4),
        ALL(122);

        private int code;

        TaidocUsers(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }


    /*    SpO2 Commands Family"    */
    public static int[] PULSEOXYMETER_8255_READ_DATA = new int[]{81, 73, 0, 0, 4, 0, 163};

    /*     Thermometer Commands with 1241 Functions Family"   */
    public static int[] THERMOMETER_1241_READ_STORAGE_NUMBER_OF_DATA = new int[]{81, 43, 0, 0, 0, 0, 163}; //read number of data, set user

    /**
     * Its second value, 82, sets the delete frames apart from the count frames, which use 43; the
     * rest of the frame is the same.
     */
    public static int[] THERMOMETER_1241_DELETE_MEMORY_CURRENT_USER = new int[]{81, 82, 0, 0, 0, 0, 163}; //delete memory


    /*     Weightscale Commands with 2555 Functions Family"   */
    public static int[] WEIGHT_2555_READ_NUMBER_OF_RECORDS_CURRENT_USER =
            new int[]{81, 43, 0, 0, 0, 0, 163}; //read number of data, set user

    /**
     * Differs from the current-user frame only in the third value, which equals the matching
     * TaidocUsers code (1 for FIRST, and so on up to 4).
     */
    public static int[] WEIGHT_2555_READ_NUMBER_OF_RECORDS_USER_1 =
            new int[]{81, 43, 1, 0, 0, 0, 163}; //read number of data, set user

    public static int[] WEIGHT_2555_READ_NUMBER_OF_RECORDS_USER_2 =
            new int[]{81, 43, 2, 0, 0, 0, 163}; //read number of data, set user

    public static int[] WEIGHT_2555_READ_NUMBER_OF_RECORDS_USER_3 =
            new int[]{81, 43, 3, 0, 0, 0, 163}; //read number of data, set user

    public static int[] WEIGHT_2555_READ_NUMBER_OF_RECORDS_USER_4 =
            new int[]{81, 43, 4, 0, 0, 0, 163}; //read number of data, set user

    /**
     * The third value 122 is the code of TaidocUsers.ALL.
     */
    public static int[] WEIGHT_2555_READ_NUMBER_OF_RECORDS_ALL_USERS =
            new int[]{81, 43, 122, 0, 0, 0, 163}; //read number of data, set user


    public static int[] WEIGHT_2555_DELETE_MEMORY_CURRENT_USER =
            new int[]{81, 82, 0, 0, 0, 0, 163}; //delete memory

    public static int[] WEIGHT_2555_DELETE_MEMORY_USER_1 =
            new int[]{81, 82, 1, 0, 0, 0, 163}; //delete memory

    public static int[] WEIGHT_2555_DELETE_MEMORY_USER_2 =
            new int[]{81, 82, 2, 0, 0, 0, 163}; //delete memory

    public static int[] WEIGHT_2555_DELETE_MEMORY_USER_3 =
            new int[]{81, 82, 3, 0, 0, 0, 163}; //delete memory

    public static int[] WEIGHT_2555_DELETE_MEMORY_USER_4 =
            new int[]{81, 82, 4, 0, 0, 0, 163}; //delete memory

    public static int[] WEIGHT_2555_DELETE_MEMORY_ALL_USERS =
            new int[]{81, 82, 122, 0, 0, 0, 163}; //delete memory



    /*     BloodPressureMonitor Commands with 3223 Functions Family"   */

    public static int[] BLOODPRESSURE_3223_READ_NUMBER_OF_RECORDS_CURRENT_USER =
            new int[]{81, 43, 0, 0, 0, 0, 163};

    /**
     * These are the same values as the weight-scale count frames, and this family has no all-users
     * variant.
     */
    public static int[] BLOODPRESSURE_3223_READ_NUMBER_OF_RECORDS_USER_1 =
            new int[]{81, 43, 1, 0, 0, 0, 163};

    public static int[] BLOODPRESSURE_3223_READ_NUMBER_OF_RECORDS_USER_2 =
            new int[]{81, 43, 2, 0, 0, 0, 163};

    public static int[] BLOODPRESSURE_3223_READ_NUMBER_OF_RECORDS_USER_3 =
            new int[]{81, 43, 3, 0, 0, 0, 163};

    public static int[] BLOODPRESSURE_3223_READ_NUMBER_OF_RECORDS_USER_4 =
            new int[]{81, 43, 4, 0, 0, 0, 163};


    public static int[] BLOODPRESSURE_3223_DELETE_MEMORY_CURRENT_USER =
            new int[]{81, 82, 0, 0, 0, 0, 163};

    public static int[] BLOODPRESSURE_3223_DELETE_MEMORY_USER_1 =
            new int[]{81, 82, 1, 0, 0, 0, 163};

    public static int[] BLOODPRESSURE_3223_DELETE_MEMORY_USER_2 =
            new int[]{81, 82, 2, 0, 0, 0, 163};

    public static int[] BLOODPRESSURE_3223_DELETE_MEMORY_USER_3 =
            new int[]{81, 82, 3, 0, 0, 0, 163};

    public static int[] BLOODPRESSURE_3223_DELETE_MEMORY_USER_4 =
            new int[]{81, 82, 4, 0, 0, 0, 163};


    /* General Commands */

    public static int[] TURN_OFF_DEVICE = new int[]{81, 80, 0, 0, 0, 0, 163};




    /**
     * Unlike the fixed frames, this one has six values, with the index in positions 3 and 4 after
     * 0x02; index 300 gives {0x51, 0x71, 0x02, 44, 1, 0xA3}.
     */
    public static int[] createWeight2555ReadDataCommand(int index){
        int dataIndexLow = convertDataLowIndex(index);
        int dataIndexHigh = convertDataHighIndex(index);

        return new int[]{0x51, 0x71, 0x02, dataIndexLow, dataIndexHigh, 0xA3};
    }



    /**
     * The index goes low then high into positions 2 and 3. The user slot stays 0, which is the
     * CURRENT code.
     */
    public static int[] createTemperature1241ReadDataPart1TimeCommand(int index){
        int dataIndexLow = convertDataLowIndex(index);
        int dataIndexHigh = convertDataHighIndex(index);

        return new int[]{0x51, 0x25, dataIndexLow, dataIndexHigh, 0x00, 0x00, 0xA3};
    }



    /**
     * Differs from the part-one frame only in its second value, 0x26 instead of 0x25.
     */
    public static int[] createTemperature1241ReadDataPart2DataCommand(int index){
        int dataIndexLow = convertDataLowIndex(index);
        int dataIndexHigh = convertDataHighIndex(index);

        return new int[]{0x51, 0x26, dataIndexLow, dataIndexHigh, 0x00, 0x00, 0xA3};
    }




    /**
     * Same layout as the thermometer part-one frame, but the user slot carries user.getCode(); a
     * null user throws NullPointerException.
     */
    public static int[] createBloodPressure3223ReadDataCommandPartOne_Time(int index, TaidocUsers user){
        int dataIndexLow = convertDataLowIndex(index);
        int dataIndexHigh = convertDataHighIndex(index);

        return new int[]{0x51, 0x25, dataIndexLow, dataIndexHigh, 0x00, user.getCode(), 0xA3};
    }

    public static int[] createBloodPressure3223ReadDataCommandPartTwo_Values(int index, TaidocUsers user){
        int dataIndexLow = convertDataLowIndex(index);
        int dataIndexHigh = convertDataHighIndex(index);

        return new int[]{0x51, 0x26, dataIndexLow, dataIndexHigh, 0x00, user.getCode(), 0xA3};
    }


    /**
     * Returns 0 for indices up to 255 and otherwise index >> 8 with no masking, so the result fits
     * in one byte only while the index is below 65536; 300 gives 1 and 70000 gives 273.
     */
    private static int convertDataHighIndex(int index){
        return index > 0xFF ?  index >> 8  : 0;

    }


    /**
     * Returns the index unchanged up to 255, negative values included, and its lowest eight bits
     * above that; 300 gives 44.
     */
    private static int convertDataLowIndex(int index){
        return index > 0xFF ? index & 0xFF : index;
    }



}
