package pl.valradex.ecgcore.Utils;

/**
 * Checks a Polish PESEL number (11 digits, weighted check digit) and keeps the birth date and sex
 * it encodes for the getters. The month carries the century: +80 for 1800s, +0 for 1900s, +20 for
 * 2000s, +40 for 2100s, +60 for 2200s.
 */
public class PeselValidator {

    private static final int[] WEIGHTS = {1, 3, 7, 9, 1, 3, 7, 9, 1, 3};
    private static int birthYear;
    private static int birthMonth;
    private static int birthDay;
    private static boolean man;

    public static boolean PeselValidator(String pesel) {
        if (pesel == null || !pesel.matches("\\d{11}")) {
            return false;
        }
        int[] d = new int[11];
        for (int i = 0; i < 11; i++) {
            d[i] = pesel.charAt(i) - '0';
        }
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            sum += WEIGHTS[i] * d[i];
        }
        if ((10 - sum % 10) % 10 != d[10]) {
            return false;
        }
        int year = d[0] * 10 + d[1];
        int month = d[2] * 10 + d[3];
        int century;
        if (month > 80) {
            century = 1800;
            month -= 80;
        } else if (month > 60) {
            century = 2200;
            month -= 60;
        } else if (month > 40) {
            century = 2100;
            month -= 40;
        } else if (month > 20) {
            century = 2000;
            month -= 20;
        } else {
            century = 1900;
        }
        int day = d[4] * 10 + d[5];
        if (month < 1 || month > 12 || day < 1 || day > daysInMonth(century + year, month)) {
            return false;
        }
        birthYear = century + year;
        birthMonth = month;
        birthDay = day;
        man = d[9] % 2 == 1;
        return true;
    }

    private static int daysInMonth(int year, int month) {
        switch (month) {
            case 2:
                return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    public static int getBirthYear() {
        return birthYear;
    }

    /**
     * 1-based month.
     */
    public static int getBirthMonth() {
        return birthMonth;
    }

    public static int getBirthDay() {
        return birthDay;
    }

    public static boolean isMan() {
        return man;
    }
}
