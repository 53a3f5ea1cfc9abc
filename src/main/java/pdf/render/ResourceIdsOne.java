package pdf.render;

public final class ResourceIdsOne {
    public static final int firstId = 2131230828;
    public static final int secondId = 2131230829;
    public static final int thirdId = 2131230830;
    public static final int fourthId = 2131230831;
}
