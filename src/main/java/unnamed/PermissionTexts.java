package unnamed;

/**
 * The title and message that the permission screen shows for one permission type.
 */
public final class PermissionTexts {
    private final String title;
    private final String message;

    public PermissionTexts(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getMessage() {
        return this.message;
    }
}
