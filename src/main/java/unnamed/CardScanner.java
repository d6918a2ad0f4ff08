/*
 * Turns recognizer output for cropped card images into a card number and an expiry date.
 * initialize stores BIN codes taken from the banks and, on first use, creates one CardRecognizer
 * in the static scanners list. scanCard maps the card rectangle from preview to bitmap coordinates
 * and runs the first idle recognizer. It keeps number candidates that pass confidence, BIN and
 * checksum tests, and date candidates that pass a year test. Once one number and two dates have
 * built up across calls, it returns a result built from the best candidates and clears both lists;
 * otherwise it returns null, so callers keep feeding frames.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Pair;

import com.farazpardazan.accubin.core.models.Bank;
import com.farazpardazan.accubin.core.models.CardBin;
import com.farazpardazan.accubin.core.scanResult.CardScanResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Recognizes card numbers and expiry dates in card images and validates them
 * against known BIN codes.
 */

public class CardScanner {

    /**
     * Static, so it is shared by every CardScanner: later instances reuse the recognizer built by
     * the first successful initialize.
     */
    public static List scanners = new ArrayList();

    // Known BIN codes; a scanned card number must start with one of them
    public static List binCodes;
    /**
     * Filled by extractBinCodes and never cleared here, so repeated setBinCodes calls can add the
     * same code more than once; contains still works with duplicates.
     */
    public List unvalidatedBins = new ArrayList();
    public Context context;

    /**
     * Both lists build up across scanCard calls and are emptied only when a result is returned.
     */
    public List scannedNumbers;
    public List scannedDates;

    public CardScanner() {
        new ArrayList();
        scannedNumbers = new ArrayList();
        scannedDates = new ArrayList();
        new PriorityQueue(5, new Comparator<Pair<String, Double>>() {
            @Override
            public int compare(Pair<String, Double> lhs, Pair<String, Double> rhs) {
                return rhs.second.compareTo(lhs.second);
            }
        });
    }

    /**
     * If a recognizer already exists it is not rebuilt and true is returned; it keeps the context
     * it was created with. A failed recognizer initialize empties the list, so the next call tries
     * again.
     */
    public boolean initialize(List banks, Context context) {
        this.context = context;
        setBinCodes(banks);
        boolean isOperational = true;
        if (scanners.isEmpty()) {
            scanners.add(new CardRecognizer(this.context, "Code Box1"));
            isOperational = ((CardRecognizer) scanners.get(0)).initialize();
        }
        if (!isOperational) {
            scanners.clear();
        }

        return isOperational;
    }

    public void setBinCodes(List banks) {
        // Null banks leave the previous codes in place; isKnownBin iterates binCodes, so a
        // non-null list must be set before a scan reaches that check.
        if (banks != null)
            CardScanner.binCodes = extractBinCodes(banks);
    }

    public final List extractBinCodes(List banks) {
        // The capacity of three bins per bank is only an initial size; the list grows past it as
        // needed.
        List binCodes = new ArrayList(banks.size() * 3);
        for (Bank bank : (List<Bank>) banks) {
            if (bank.getCardBins() != null && bank.getCardBins().size() > 0) {
                for (CardBin bin : bank.getCardBins()) {
                    binCodes.add(bin.getBinCode());
                    // Bins flagged as not needing validation are also recorded, so scanCard can
                    // skip the Luhn test for them.
                    if (!bin.isCheckValidation())
                        unvalidatedBins.add(bin.getBinCode());
                }
            }
        }
        return binCodes;
    }

    public CardScanResult scanCard(Bitmap croppedBitmap, float cardLeft, float cardTop, float cardRight, float cardBottom, float previewWidth, float previewHeight) {
        new Date();
        Runtime.getRuntime().gc();

        // Convert Preview coordinates to Bitmap ones.
        RectF Bitmap_box = new RectF(0, 0, previewWidth, previewHeight);
        RectF Image_box = new RectF(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight());
        Matrix m = new Matrix();
        // CENTER scales uniformly to fit the preview inside the bitmap. Example: preview 1080x1920
        // and bitmap 540x960 give scale 0.5, so card (100,200,980,760) maps to (50,100,490,380).
        m.setRectToRect(Bitmap_box, Image_box, Matrix.ScaleToFit.CENTER);

        RectF cardRect = new RectF(cardLeft, cardTop, cardRight, cardBottom);
        // A zero-width rectangle ends the call before recognition, and the candidates collected so
        // far are kept.
        if (cardRect.width() == 0) return null;
        m.mapRect(cardRect);

        Pair scanLines = null;
        boolean find = false;
        // Busy recognizers are skipped, and the loop breaks after the first idle one whatever it
        // returns; if all are busy, find stays false and null is returned.
        for (int i = 0; i < scanners.size(); i++) {
            if (((CardRecognizer) scanners.get(i)).isProcessing()) {
                continue;
            }
            find = true;
            scanLines = ((CardRecognizer) scanners.get(i)).recognize(croppedBitmap, cardRect);

            if (scanLines != null && scanLines.first != null && scanLines.second != null && ((List) scanLines.first).size() > 0 && ((List) scanLines.second).size() > 0) {

                List numberChars = (List) scanLines.first;
                List dateChars = (List) scanLines.second;

                CardCandidate numberCandidate = new CardCandidate(numberChars);

                // A number is accepted when at least 15 characters exceed confidence 80, its first
                // six characters are a known BIN, and either that BIN is exempt from validation or
                // the Luhn test passes.
                if (hasEnoughConfidentChars(numberChars) && isKnownBin(numberCandidate.getText())
                        && (unvalidatedBins.contains(numberCandidate.getText().substring(0, 6)) || luhnCheck(numberCandidate.getText()))) {
                    scannedNumbers.add(numberCandidate);
                    new StringBuilder().append("").append(numberCandidate.getText());
                }

                //get sub list
                List candidateDateLists = getDateSublist(dateChars);

                // The date candidate is built from the four characters chosen by getDateSublist.
                CardCandidate dateCandidate = new CardCandidate(candidateDateLists);
                if (isValidExpiry(dateCandidate.getText())) {
                    scannedDates.add(dateCandidate);
                    new StringBuilder().append("### add date: ").append(dateCandidate.getText());
                }
            }
            break;
        }
        // Both lists must have built up to at least one number and two dates before a result is
        // produced.
        if (find && scanLines != null && !scannedNumbers.isEmpty() && scannedDates.size() >= 2) {

            String cardNumber = "";
            CardCandidate maxConfidenceCard = selectBest(scannedNumbers, 16);
            if (maxConfidenceCard != null) {
                cardNumber = maxConfidenceCard.getText();
            }
            // Only the two most recent date candidates compete, so older date readings are
            // ignored.
            List lastDates = scannedDates.subList((this.scannedDates.size() - 2), this.scannedDates.size());
            String cardDate = "";
            CardCandidate maxConfidenceDateCard = selectBest(lastDates, 6);
            if (maxConfidenceDateCard != null) {
                // The '@' characters that getDateSublist treats as blank positions are removed
                // from the returned date.
                cardDate = maxConfidenceDateCard.getText().replace("@", "");
            }

            // Clearing both lists makes the next result start from fresh readings.
            scannedDates.clear();
            scannedNumbers.clear();
            CardScanResult result = new CardScanResult(cardNumber, cardDate);
            return result;
        }

        return null;
    }

    /**
     * Needs at least six characters or get throws. Example: "0512@@" has '@' at indices 4 and 5,
     * giving "0512"; "140205" gives indices 2 to 5, "0205".
     */
    public final List getDateSublist(List dateChars) {

        CharResult fifth = (CharResult) dateChars.get(4);
        CharResult sixth = (CharResult) dateChars.get(5);
        if (fifth.getChar() == '@' && sixth.getChar() == '@') {
            return dateChars.subList(0, 4);
        }
        return dateChars.subList(2, 6);
    }

    /**
     * Compares the first six characters with each code; a number shorter than six characters makes
     * substring throw.
     */
    public final boolean isKnownBin(String cardNumber) {
        for (String code : (List<String>) binCodes) {
            if (code.equals(cardNumber.substring(0, 6)))
                return true;
        }
        return false;
    }

    /**
     * Doubles the digits at even indices from the left, which matches Luhn for even-length
     * numbers. Example: "4111111111111111" gives 8 + 7×2 = 22 from even indices plus 8 from odd
     * ones, 30 in all, so it passes.
     */
    public final boolean luhnCheck(String input) {
        int sum = 0;
        for (int i = 0; i < input.length(); i++) {
            int num = input.charAt(i) - '0';
            int mult = ((i % 2 == 0) ? 2 : 1);
            int prod = num * mult;
            sum += (prod > 9) ? (prod - 9) : prod;
        }
        return (sum % 10 == 0);
    }

    /**
     * Ties keep the earlier candidate because the comparison is strict; a null or empty list gives
     * null.
     */
    public final CardCandidate selectBest(List mResults, int len) {

        if (mResults == null || mResults.size() == 0)
            return null;
        CardCandidate maxConf = (CardCandidate) mResults.get(0);

        for (Object obj : mResults) {
            CardCandidate c = (CardCandidate) obj;
            if (c.getConfidence() > maxConf.getConfidence()) maxConf = c;
        }
        return maxConf;


    }

    /**
     * Four characters: the first two parsed as a year are accepted when above 97 or below 7, so
     * 98, 99 and 00 to 06. Six characters: the first four must be 1398 to 1406. Other lengths
     * fail, and non-digits make parseInt throw.
     */
    public final boolean isValidExpiry(String date) {
        int len = date.length();
        if (len == 4) {
            int year = Integer.parseInt(date.substring(0, 2));
            if (year > 97 || year < 7) {
                return true;
            }
        } else if (len == 6) {
            int year = Integer.parseInt(date.substring(0, 4));
            if (year > 1397 && year < 1407) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns as soon as the fifteenth character above confidence 80 is counted; shorter or less
     * confident lines give false.
     */
    public final boolean hasEnoughConfidentChars(List line) {
        int count = 0;
        for (int i = 0; i < line.size(); i++) {
            CharResult curChar = (CharResult) line.get(i);
            if (curChar.getConfidence() > 80) {
                count++;
            }
            if (count >= 15) return true;
        }
        return false;
    }

}
