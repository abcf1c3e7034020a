/*
 * Wraps an SVG document as a multi-resolution image so that Swing can draw it sharply at any
 * display scale. Static factories load the SVG from a URL or a resource through the SVG library's
 * shared cache, wrap it, and usually put it in an ImageIcon. Images are rendered on demand into
 * ARGB buffers, and the most recent render is reused while the requested size stays the same.
 */
package unnamed;

import com.kitfox.svg.SVGCache;
import com.kitfox.svg.app.beans.SVGIcon;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.AbstractMultiResolutionImage;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

public class IconLoader extends AbstractMultiResolutionImage {
    private final SVGIcon svgIcon;
    /**
     * Logical size of the icon, taken from the SVG icon's preferred size, or else from its width
     * and height.
     */
    private final Dimension size = new Dimension();
    /**
     * Last rendered buffer and its pixel size. A request for a different size replaces it.
     */
    private BufferedImage cachedImage = null;
    private int cachedWidth, cachedHeight;
    private List variants = null;
    private Image baseImage = null;

    /**
     * Scales that getResolutionVariants renders ahead of time, from 100% up to 500%.
     */
    private static double[] scales = {1, 1.25, 1.50, 1.75, 2, 2.5, 3, 5};

    private IconLoader(SVGIcon svgIcon)
    {
        assert svgIcon != null;
        this.svgIcon = svgIcon;
        var prefSize = svgIcon.getPreferredSize();
        if (prefSize != null)
            this.size.setSize(prefSize);
        else
            this.size.setSize(svgIcon.getIconWidth(), svgIcon.getIconHeight());
    }

    private static SVGIcon loadSvg(URL url) {
        assert url != null;

        // Loading registers the document in the shared universe and returns the URI that the icon
        // then draws from.
        URI svgPath = SVGCache.getSVGUniverse().loadSVG(url);
        var icon = new SVGIcon();
        icon.setSvgURI(svgPath);
        icon.setAntiAlias(true);
        return icon;
    }

    private static IconLoader createFromUrl(URL url) {
        assert url != null;
        return new IconLoader(loadSvg(url));
    }

    public static IconLoader fromResource(String resourcePath)
    {
        assert resourcePath != null;
        // Resolves through the system class loader, while the other resource factories go through
        // IconFactory.resourceUrl.
        return createFromUrl(ClassLoader.getSystemResource(resourcePath));
    }

    public static ImageIcon imageIconFromUrl(URL url)
    {
        assert url != null;
        return new ImageIcon(createFromUrl(url));
    }

    public static ImageIcon imageIconFromResource(String resourcePath)
    {
        assert resourcePath != null;
        return imageIconFromUrl(IconFactory.resourceUrl(resourcePath));
    }

    public static ImageIcon scaledImageIcon(URL url, final int width, final int height)
    {
        var icon = loadSvg(url);
        // Setting the preferred size makes width by height the logical size that the constructor
        // reads, so every variant scales from it.
        icon.setPreferredSize(new Dimension(width, height));
        return new ImageIcon(new IconLoader(icon));
    }

    public static ImageIcon scaledImageIconFromResource(String resourcePath, final int width, final int height)
    {
        assert resourcePath != null;
        return scaledImageIcon(IconFactory.resourceUrl(resourcePath), width, height);
    }

    public static IconLoader load(String resourcePath)
    {
        return fromResource(resourcePath);
    }

    public static ImageIcon load(String resourcePath, final int width, final int height)
    {
        return scaledImageIconFromResource(resourcePath, width, height);
    }

    public static ImageIcon load(String resourcePath, ClassLoader loader)
    {
        return imageIconFromResource(resourcePath);
    }


    @Override
    public Image getResolutionVariant(double destImageWidth, double destImageHeight) {
        if (cachedImage == null || cachedWidth != destImageWidth || cachedHeight != destImageHeight) {
            // Requested sizes are rounded, so a scale of 1.25 on a 24-pixel icon gives a 30x30
            // buffer.
            cachedWidth = (int)Math.round(destImageWidth);
            cachedHeight = (int)Math.round(destImageHeight);
            cachedImage = new BufferedImage(cachedWidth, cachedHeight, BufferedImage.TYPE_INT_ARGB_PRE);
            Graphics2D g = cachedImage.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setClip(0, 0, cachedWidth, cachedHeight);

            svgIcon.setAntiAlias(true);
            svgIcon.setInterpolation(SVGIcon.INTERP_BICUBIC);
            svgIcon.setClipToViewbox(false);
            svgIcon.setAutosize(SVGIcon.AUTOSIZE_BESTFIT);
            // The SVG icon is shared state. Setting its preferred size here makes the best-fit
            // autosize fill the whole buffer.
            svgIcon.setPreferredSize(new Dimension(cachedWidth, cachedHeight));

            svgIcon.paintIcon(null, g, 0, 0);

            g.dispose();
        }

        return cachedImage;
    }

    @Override
    public List getResolutionVariants() {
        if (variants == null) {
            Image[] images = new Image[scales.length];
            for (int i = 0; i < scales.length; i++) {
                // Each render replaces the cached buffer field, but the images already rendered
                // stay referenced in this array.
                images[i] = getResolutionVariant(scales[i] * size.getWidth(), scales[i] * size.getHeight());
            }
            variants = Arrays.asList(images);
        }
        return variants;
    }

    @Override
    protected Image getBaseImage() {
        // Rendered once at the logical size and kept, even after later variant renders replace the
        // cached buffer.
        if (baseImage == null)
            baseImage = getResolutionVariant(size.getWidth(), size.getHeight());
        return baseImage;
    }
}
