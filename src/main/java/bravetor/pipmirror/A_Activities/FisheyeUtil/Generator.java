/*
 * Declares an empty public class with no fields or methods.
 */
package bravetor.pipmirror.A_Activities.FisheyeUtil;

public class Generator {
}
