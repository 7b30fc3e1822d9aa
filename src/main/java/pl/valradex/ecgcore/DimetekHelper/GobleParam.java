/*
 * Keeps one shared set of ECG viewing and analysis settings in static fields. Each field has a
 * static getter and setter that read or write it directly with no checks, so any value, including
 * null, zero or negative, is stored as given. Every caller sees the same values, and a later
 * setter call overwrites an earlier one. Nothing links related fields: changing the sample rate,
 * samples per line or total data length does not update the line counts or scroll ranges, so
 * callers must set each of those themselves.
 */
package pl.valradex.ecgcore.DimetekHelper;

public class GobleParam
{
    /**
     * The control file names and the user name file start as null, so their getters return null
     * until the matching setter runs.
     */
    private static String m_ctrFilename;
    private static String m_ctrFile1;
    private static String m_ctrFile2;
    private static String m_ctrFile3;
    private static String userNameFile;
    /**
     * The current begin and end positions, samples per line and total data length all start at
     * zero and stay there until their setters run.
     */
    private static long sCurEnd;
    private static long sCurBegin;
    private static long sSamplePerLine;
    private static long sTotalDataLen;
    private static long sTotalLine = 0;	// 波形总行数
    private static long sMaxMoveLine = 0;	// 波形可左右滑动范围
    private static long sMaxUpDownLine = 0;// 波形可上下滑动范围
    /**
     * Gain starts at 50, sample rate at 200 and speed at 1; these are what the getters return
     * before any setter call.
     */
    private static int M_Gain = 50;
    private static int SampleRate = 200;
    private static int fileHour;
    private static int fileMin;
    private static int fielSec;
    /**
     * One DataTime object is created when the class loads and is shared. GetDataTime hands out
     * that same reference, so a caller that changes its fields changes it for every other caller.
     */
    private static DataTime fileDataTime = new DataTime();
    private static int ClusterSecWidth;
    private  static int screenWidth;
    private  static int screenHeight;
    /**
     * Starts empty rather than null, so GetLastFilePath returns a non-null string until
     * SetLastFilePath is given null.
     */
    private static String mLastFilePath = "";
    /**
     * These two bytes are public and have no accessors, so code reads and writes them directly;
     * both start at zero.
     */
    public static byte colorResult = 0;
    public static byte colorResultStorage = 0;
    private static boolean disturbeFlag;
    private static int RAresult;
    private static int HR;
    private static int mainWaveLength;
    private  static int Speed = 1;
    /**
     * Has no initializer, so the coefficient reads 0.0f until setCof runs.
     */
    private  static float Cof ;
    /**
     * Both analysis flags start false until their setters run.
     */
    private static boolean m_bAnalysisAble = false;
    private static boolean m_bAnalysisBackDoor = false;

    public static boolean GetAnalysisBackDoor()
    {
        return m_bAnalysisBackDoor;
    }
    public static void SetAnalysisBackDoor(boolean v)
    {
        m_bAnalysisBackDoor = v;
    }

    public static boolean GetAnalysisAble()
    {
        return m_bAnalysisAble;
    }
    public static void SetAnalysisAble(boolean v)
    {
        m_bAnalysisAble = v;
    }

    public static String GetuserNameFile()
    {
        return userNameFile;
    }
    public static void SetuserNameFile(String v)
    {
        userNameFile = v;
    }
    public static String GetctrFilename()
    {
        return m_ctrFilename;
    }
    public static void SetctrFilename(String v)
    {
        m_ctrFilename = v;
    }
    public static String GetctrFile3()
    {
        return m_ctrFile3;
    }
    public static void SetctrFile3(String v)
    {
        m_ctrFile3 = v;
    }
    public static String GetctrFile2()
    {
        return m_ctrFile2;
    }
    public static void SetctrFile2(String v)
    {
        m_ctrFile2 = v;
    }
    public static String GetctrFile1()
    {
        return m_ctrFile1;
    }
    public static void SetctrFile1(String v)
    {
        m_ctrFile1 = v;
    }
    public static long GetCurEnd()
    {
        return sCurEnd;
    }
    public static void SetCurEnd(long eCurEnd)
    {
        sCurEnd = eCurEnd;
    }
    public static long GetCurBegin()
    {
        return sCurBegin;
    }
    public static void SetCurBegin(long eCurBegin)
    {
        sCurBegin = eCurBegin;
    }
    public static long GetSamplePerLine()
    {
        return sSamplePerLine;
    }
    public static void SetSamplePerLine(long eSamplePerLine)
    {
        sSamplePerLine = eSamplePerLine;
    }
    public static  long GetTotalDataLen()
    {
        return sTotalDataLen;
    }
    public static   void  SetTotalDataLen(long eTotalDataLen)
    {
        sTotalDataLen = eTotalDataLen;
    }
    public static long GetTotalLine()
    {
        return sTotalLine;
    }
    public static void SetTotalLine(long eTotalLine)
    {
        sTotalLine = eTotalLine;
    }
    public static  long GetMaxMoveLine()
    {
        return sMaxMoveLine;
    }
    public static void  SetMaxMoveLine(long eMaxMoveLine)
    {
        sMaxMoveLine = eMaxMoveLine;
    }
    public static long GetMaxUpDownLine()
    {
        return sMaxUpDownLine;
    }
    public static void SetMaxUpDownLine(long eMaxUpDownLine)
    {
        sMaxUpDownLine = eMaxUpDownLine;
    }
    public static int GetfileHour()
    {
        return fileHour;
    }
    public static void SetfileHour(int ehour)
    {
        fileHour = ehour;
    }
    public static int GetfileMin()
    {
        return fileMin;
    }
    public static void SetfileMin(int emin)
    {
        fileMin = emin;
    }
    public static int GetfielSec()
    {
        return fielSec;
    }
    public static void SetfielSec(int esec)
    {
        fielSec = esec;
    }
    /**
     * Returns the shared instance itself, not a copy.
     */
    public static DataTime GetDataTime()
    {
        return fileDataTime;
    }
    /**
     * Replaces the shared reference rather than copying into it; objects obtained earlier from
     * GetDataTime still point at the old instance. A null argument is stored as given.
     */
    public static void SetDataTime(DataTime eDataTime)
    {
        fileDataTime = eDataTime;
    }

    public static int GetClusterSecWidth()
    {
        return ClusterSecWidth;
    }
    public static void SetClusterSecWidth(int eClusterSecWidth)
    {
        ClusterSecWidth = eClusterSecWidth;
    }

    public static int GetScreenWidth()
    {
        return screenWidth;
    }

    public static int GetScreenHeight()
    {
        return screenHeight;
    }
    public static void SetScreenWidth(int esreenwidth )
    {
        screenWidth = esreenwidth;
    }
    public static void SetScreenHeight(int esreenheight )
    {
        screenHeight = esreenheight;
    }
    public static boolean GetdisturbeFlag()
    {
        return disturbeFlag;
    }

    public static void SetdisturbeFlag(boolean disturflag)
    {
        disturbeFlag = disturflag;
    }

    public  static int GetRAresult()
    {
        return RAresult;
    }
    public  static void SetRAresult(int rresult)
    {
        RAresult = rresult;
    }

    public  static int GetHR()
    {
        return HR;
    }
    public  static void SetHR(int hrate)
    {
        HR = hrate;
    }

    public static int GetMainWaveLength()
    {
        return mainWaveLength;
    }
    public static void SetMainWaveLength(int MainWaveLength)
    {
        mainWaveLength = MainWaveLength;
    }

    public static int getSpeed()
    {
        return Speed;
    }
    public  static  void setSpeed(int sp)
    {
        Speed = sp;
    }

    public static int getSampleRate()
    {
        return SampleRate;
    }
    public  static  void setSampleRate(int sr)
    {
        SampleRate = sr;
    }

    public static float getCof()
    {
        return Cof;
    }
    public  static  void setCof(float c)
    {
        Cof = c;
    }

    public static int getGain()
    {
        return M_Gain;
    }
    public  static  void setGain(int gain)
    {
        M_Gain = gain;
    }

    /**
     * Stores the argument as given, so passing null makes GetLastFilePath return null.
     */
    public static void SetLastFilePath(String filepath)
    {
        mLastFilePath = filepath;
    }
    public static String GetLastFilePath()
    {
        return mLastFilePath;
    }
}
