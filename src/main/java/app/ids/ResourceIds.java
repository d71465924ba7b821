/*
 * Four fixed integer tables that other code reads by name; the static initializer builds each
 * array once when the class loads, reusing one local variable to fill each field in turn.
 */
package app.ids;

public final class ResourceIds {
   /**
    * The final modifier fixes only the array reference, so callers can still change the elements;
    * sizes are 9, 4, 15 and 14 in declaration order.
    */
   public static final int[] toolbarAttrs;
   public static final int[] buttonAttrs;
   public static final int[] cardAttrs;
   public static final int[] inputAttrs;

   static {
      int[] ids = new int[]{
            2130968576, 2130968829, 2130968830, 2130968831, 2130968997,
            2130969214, 2130969654, 2130969798, 2130969928
      };
      toolbarAttrs = ids;

      ids = new int[]{2130969528, 2130969531, 2130969769, 2130969772};
      buttonAttrs = ids;

      ids = new int[]{
            2130968621, 2130968637, 2130968656, 2130969048, 2130969049,
            2130969141, 2130969142, 2130969218, 2130969595, 2130969596,
            2130969597, 2130969598, 2130969599, 2130969656, 2130969862
      };
      cardAttrs = ids;

      ids = new int[]{
            2130969056, 2130969057, 2130969067, 2130969181, 2130969182,
            2130969185, 2130969186, 2130969205, 2130969221, 2130969250,
            2130969409, 2130969446, 2130969504, 2130969534
      };
      inputAttrs = ids;
   }
}
