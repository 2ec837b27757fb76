/*
 * Holds one betting tip that Firebase fills through the no-argument constructor, ignoring keys
 * with no matching field, and exposes it read-only. The odd is stored as a decimal string, and
 * getOdd(OddType) returns it as is or rewrites it in fractional or American form. getTimeStamp
 * parses the date string once and caches the result in timeStamp.
 */
package com.pelrefen.bettingapps.model;

import com.google.firebase.database.IgnoreExtraProperties;
import com.pelrefen.bettingapps.Constants;

import java.text.ParseException;
import java.util.Locale;

@IgnoreExtraProperties
public class TipModel {

    private int premium;

    private String competition;
    private String date;

    private String firstTeam;
    private String secondTeam;
    private String firstTeamFlag;
    private String secondTeamFlag;

    private long timeStamp;

    private String typeOdd;
    private String bookie;
    private String odd;

    public TipModel() {
    }

    public String getFirstTeamFlag() {
        return firstTeamFlag;
    }

    public String getFirstTeam() {
        return firstTeam;
    }

    public String getSecondTeam() {
        return secondTeam;
    }

    public String getSecondTeamFlag() {
        return secondTeamFlag;
    }

    public String getOdd() {
        return odd;
    }

    public String getTypeOdd() {
        return typeOdd;
    }

    public String getBookie() {
        return bookie;
    }

    public String getCompetition() {
        return competition;
    }

    public String getDate() {
        return date;
    }

    public int getPremium() {
        return premium;
    }

    /**
     * Worked examples: for "2.5", UK takes 1.5 through the fraction helper and gives "3/2", and US
     * gives "+150". For "1.5", US gives -100/0.5, which is "-200". The UK and US cases throw from
     * Double.valueOf if odd is null or not numeric.
     */
    public String getOdd(OddType oddType){
        String result = "";
        switch (oddType){
            case EU:
                result = odd;
                break;
            case UK:
                Fraction fraction = convertDecimalToFraction(Double.valueOf(odd) - 1);
                result = String.format(Locale.US,"%d/%d", fraction.numerator, fraction.denominator);
                break;
            case US:
                double us = Double.valueOf(odd);
                if(us>=2) {
                    // Rounded to the nearest whole number: (2.3 - 1) * 100 is 129.99999999999997.
                    result = String.format(Locale.US,"+%d", Math.round((us - 1) * 100));
                }else{
                    result = String.format(Locale.US,"%d", Math.round(-100/(us-1)));
                }
        }
        return result;
    }

    public long getTimeStamp(){
        // Zero means "not computed yet". If parsing fails, timeStamp stays 0, so 0 is returned and
        // the parse is tried again on the next call.
        if(timeStamp==0){
            try {
                timeStamp = Constants.SERVER_DATE_FORMAT.parse(date).getTime();

            } catch (ParseException e) {
            }
        }
        return timeStamp;
    }

    public enum OddType {EU,UK,US}
    static class Fraction{
        public int numerator, denominator;
    }

    // Approximates x as a fraction using continued fraction expansion.
    private static Fraction convertDecimalToFraction(double x){
        // A negative value only comes from an odd below 1. The sign is carried on the numerator.
        if (x < 0){
            Fraction f = convertDecimalToFraction(-x);
            f.numerator*=-1;
            return f;
        }
        double tolerance = 1.E-6;
        double h1=1; double h2=0;
        double k1=0; double k2=1;
        double b = x;
        // h1/k1 is the current convergent and h2/k2 the previous one. For 1.5, the first pass
        // gives 1/1, the second gives 3/2, and the loop stops once the error is within 1e-6 times
        // x.
        do {
            double a = Math.floor(b);
            double aux = h1; h1 = a*h1+h2; h2 = aux;
            aux = k1; k1 = a*k1+k2; k2 = aux;
            b = 1/(b-a);
        } while (Math.abs(x-h1/k1) > x*tolerance);

        Fraction fraction = new Fraction();
        fraction.numerator = (int) h1;
        fraction.denominator = (int) k1;
        return fraction;
    }

}
