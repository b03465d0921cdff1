/*
 * getInstance never returns; every call throws a NullPointerException with a setup message.
 */
package app.util2;

public class ImageLoaderHolder {

    public static ImageLoaderHolder getInstance() {

        throw new NullPointerException("Call XFrame.initXImageLoader(ImageLoader loader) within your Application onCreate() method." +
                "Or extends XApplication");
    }
}
