/*
 * Maps each required model file name to the URL it is downloaded from. The LinkedHashMap keeps
 * insertion order: card number, expiry date, detection. AccubinManager downloads the files in that
 * order and checks the same constant names on disk.
 */
package com.farazpardazan.accubin.download.domain.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccubinModelUrls {
    public static final String CARD_NUMBER_MODEL = "accubin_card_recognizer_32_256___lite.tflite";
    public static final String EXPIRY_DATE_MODEL = "accubin_date_recognizer_32_256___lite.tflite";
    public static final String DETECTION_MODEL = "detection.tflite";

    private final Map<String, String> urls = new LinkedHashMap<>();

    public AccubinModelUrls(String cardNumberModelUrl, String expiryDateModelUrl, String detectionModelUrl) {
        this.urls.put(CARD_NUMBER_MODEL, cardNumberModelUrl);
        this.urls.put(EXPIRY_DATE_MODEL, expiryDateModelUrl);
        this.urls.put(DETECTION_MODEL, detectionModelUrl);
    }

    public Map<String, String> getUrls() {
        return this.urls;
    }
}
