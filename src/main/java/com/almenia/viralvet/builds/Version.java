/*
 * Version-code thresholds that update uses to choose user-data migrations.
 */
package com.almenia.viralvet.builds;

/**
 * @see {@link Application#processVersionChange()}
 */
public class Version {
    public static final int NEW_PROPERTIES_V12 = 12;
    public static final int NEW_PROPERTIES_V21 = 21;
}
