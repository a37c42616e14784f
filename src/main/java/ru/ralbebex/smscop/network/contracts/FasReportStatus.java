/*
 * Report status codes 0 to 4, running from not generated to generation failed.
 */
package ru.ralbebex.smscop.network.contracts;

public class FasReportStatus {
    public static final int NotGenerated = 0;
    public static final int Generated = 1;
    public static final int Send = 2;
    public static final int FAS = 3;
    public static final int GenerationFailed = 4;
}
