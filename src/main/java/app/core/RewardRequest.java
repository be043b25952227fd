/*
 * Bundles two string ids and five ints into public final fields, assigned as passed with no range
 * or null checks, so callers must check the values themselves.
 */
package app.core;

public class RewardRequest {
    public final String comicId;
    public final String sectionId;
    public final int fansValue;
    public final int money;
    public final int hongbao;
    public final int type;
    public final int auto;

    public RewardRequest(String comicId, String sectionId, int fansValue, int money, int hongbao,
                         int type, int auto) {
        this.comicId = comicId;
        this.sectionId = sectionId;
        this.fansValue = fansValue;
        this.money = money;
        this.hongbao = hongbao;
        this.type = type;
        this.auto = auto;
    }
}
