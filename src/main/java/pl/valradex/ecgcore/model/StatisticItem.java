/*
 * Row data for a statistic: a key, a count, a colour and a percentage stored as text with two
 * decimals and a trailing " %". The second constructor carries summary totals instead of a key.
 */
package pl.valradex.ecgcore.model;

public class StatisticItem 
{
    public String Key;
	private int count;    
    public String Percent;
    public int color;
    
    public boolean isAllReadings;
    public int readingNotDescriptionTime;
    public int sizeReadings;

    public StatisticItem(String Key, double Percent, boolean isAllReadings)
    {
        this.Key = Key;
        this.color = color;
        // String.format uses the default locale, so 12.5 becomes "12.50 %", or "12,50 %" under a
        // comma-decimal locale.
        this.Percent = String.format("%.2f", Percent) + " " + "%";

        this.isAllReadings = isAllReadings;
    }

    /**
     * Key stays null and count stays 0 here; only the percentage, the all-readings flag and both
     * totals are set.
     */
    public StatisticItem(double Percent, boolean isAllReadings, int sizeReadings, int readingNotDescriptionTime)
    {
        this.Percent = String.format("%.2f", Percent) + " " + "%";

        this.isAllReadings = isAllReadings;
        this.sizeReadings = sizeReadings;
        this.readingNotDescriptionTime = readingNotDescriptionTime;
    }
    
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public void setPercent(double percent)
	{
		this.Percent = String.format("%.2f", percent) + " " + "%";
	}
}
