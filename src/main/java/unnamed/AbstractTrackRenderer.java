/*
 * Declares an abstract renderer base that adds the RendererEvents contract to BaseRenderer.
 */
package unnamed;

public abstract class AbstractTrackRenderer extends BaseRenderer implements RendererEvents {

}
