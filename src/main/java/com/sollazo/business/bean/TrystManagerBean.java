/*
 * Holds one meeting booking record with its status, pay status, invitee, place, dates and
 * timestamps. The int codes in status and paystatus map to the TrystStatus and PayStatus enums
 * through their valueof methods. Those methods return a default for unknown codes instead of
 * failing.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

public class TrystManagerBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 约会预约表主键
     */
    public String id;

    /**
     * -订单状态 0、待确认 1、已确认 2、拒绝 3、已经过期 4、已删除 5、已取消 6、已完成
     */
    public int status;

    /**
     * 约见申请表单--说明
     */
    public String applyform;

    /**
     * 1-定向约见 2-悬赏约见
     */
    public int type;

    /**
     * 约见标题
     */
    public String title;

    /**
     * 约见内容
     */
    public String content_str;

    public String tip_state;

    /**
     * 约见理由
     */
    public String reason;

    /**
     * 约见日期
     */
    public long[] meetdate;

    /**
     * 预约时间
     */
    public long time;

    /**
     * 约见地点
     */
    public String address;
    /**
     * 约见地点（原有的约等于领域）的主键
     */
    public int tid;

    /**
     * 定向约见---主键,约见被邀请人
     */
    public String uid;

    /**
     * 定向约见---主键,约见被邀请人的姓名
     */
    public String name;

    /**
     * 定向约见---主键,约见被邀请人的公司
     */
    public String company;

    /**
     * 定向约见---主键,约见被邀请人的职位
     */
    public String post;

    /**
     * 定向约见---主键,约见被邀请人的头像Url地址
     */
    public String cover;

    public String pics;

    /**
     * 支付状态 0-未支付 1-已支付 2-已退款
     */
    public int paystatus;

    public int money;

    public String comment;

    public int hascomment;

    public long paytime;
    public long donetime;
    public long canceltime;
    public long suretime;
    public long deletetime;
    public long commenttime;
    public String statustip;

    /**
     * Static accessor that returns the serialVersionUID constant, 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public enum TrystStatus {
        /**
         * 0 待确认
         */
        unreviewed(0),

        /**
         * 1 已通过
         */
        audited(1),

        /**
         * 2 拒绝
         */
        rejected(2),

        /**
         * 3 已过期
         */
        expired(3),

        /**
         * 4 已删除
         */
        deleted(4),

        /**
         * 5 已取消
         */
        canceled(5),

        /**
         * 6 已完成
         */
        complete(6);

        /**
         * Numeric code matching the values stored in the status field.
         */
        private final int status;

        private TrystStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Scans all seven constants for a matching code. A code with no match, such as 9 or -1,
         * returns unreviewed, so an unexpected value reads as pending rather than throwing as
         * Enum.valueOf would.
         */
        public static TrystStatus valueof(int status) {
            for (TrystStatus status_tmp : TrystStatus.values()) {
                if (status_tmp.getStatus() == status) {
                    return status_tmp;
                }
            }
            return unreviewed;
        }
    }

    public enum PayStatus {
        /**
         * 0、未支付
         */
        nopay(0),

        /**
         * 1、已支付
         */
        haspay(1),

        /**
         * 2、已退款
         */
        refund(2);

        private final int status;

        private PayStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Same lookup for pay codes: 2 gives refund, while an unmatched code such as 7 falls back
         * to nopay.
         */
        public static PayStatus valueof(int status) {
            for (PayStatus status_tmp : PayStatus.values()) {
                if (status_tmp.getStatus() == status) {
                    return status_tmp;
                }
            }
            return nopay;
        }
    }
}
