/*
 * Holds Android attribute resource ids as public static int fields, each initialised to the hex
 * value its name spells, so callers can use a field instead of a literal. The abstract class has
 * no methods and serves only as a namespace for these values.
 */
package unnamed;

public abstract class ResourceIds {

    // Attribute resource ids (type 0x04 of package 0x7f).

    public static int attr7f040179 = 0x7f040179;
    public static int attr7f040181 = 0x7f040181;
    public static int attr7f040215 = 0x7f040215;
    public static int attr7f0402a7 = 0x7f0402a7;
    public static int attr7f0402a8 = 0x7f0402a8;
    public static int attr7f040335 = 0x7f040335;
    public static int attr7f040368 = 0x7f040368;
    public static int attr7f04036a = 0x7f04036a;
    public static int attr7f040385 = 0x7f040385;
    public static int attr7f04038a = 0x7f04038a;
    public static int attr7f0403b2 = 0x7f0403b2;
    public static int attr7f0403ec = 0x7f0403ec;
    public static int attr7f04043d = 0x7f04043d;
    public static int attr7f040475 = 0x7f040475;
    public static int attr7f040476 = 0x7f040476;

    /**
     * This second group also rises in order but starts lower, at entry 0x0004, and shares no value
     * with the first group.
     */
    public static int attr7f040004 = 0x7f040004;
    public static int attr7f040005 = 0x7f040005;
    public static int attr7f040007 = 0x7f040007;
    public static int attr7f040008 = 0x7f040008;
    public static int attr7f040009 = 0x7f040009;
    public static int attr7f04000b = 0x7f04000b;
    public static int attr7f04000c = 0x7f04000c;
    public static int attr7f04000e = 0x7f04000e;
    public static int attr7f04001a = 0x7f04001a;
    public static int attr7f04001e = 0x7f04001e;
    public static int attr7f040021 = 0x7f040021;
    public static int attr7f040022 = 0x7f040022;
    public static int attr7f04002b = 0x7f04002b;
    public static int attr7f04002c = 0x7f04002c;
    public static int attr7f04002d = 0x7f04002d;
    public static int attr7f040041 = 0x7f040041;
    public static int attr7f04008b = 0x7f04008b;
    public static int attr7f0400a8 = 0x7f0400a8;
    public static int attr7f0400b2 = 0x7f0400b2;
    public static int attr7f0400ea = 0x7f0400ea;
    public static int attr7f0400ec = 0x7f0400ec;
    public static int attr7f0400ee = 0x7f0400ee;
    public static int attr7f0400ef = 0x7f0400ef;
    public static int attr7f0400f0 = 0x7f0400f0;
    public static int attr7f04010f = 0x7f04010f;
    /**
     * At 0x7f04015d, this is the top of the second group and still below the first group's lowest
     * id, 0x7f040179.
     */
    public static int attr7f04015d = 0x7f04015d;
}
