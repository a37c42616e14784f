/*
 * Report record holding ids, a file name and an int Status code.
 */
package ru.ralbebex.smscop.network.contracts;

public class FasReport {
    public int FASReportId;
    public String FileName;
    public String UserId;
    public int SmsId;
    public int Status;
}
