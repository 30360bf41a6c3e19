/** One phone for all tests of a class, opened at an item of the main menu. */
abstract class MenuItemTests {
    static Phone phone;
    static smskb m;

    static void open(int item, String title) throws Exception {
        phone = new Phone();
        m = phone.midlet;
        phone.open(item, title);
    }
}
