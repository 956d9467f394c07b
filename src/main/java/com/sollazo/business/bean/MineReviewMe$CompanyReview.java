/*
 * Holds one comment or reply on a post, with commenter, replier and original-person fields, and
 * keeps a final owner reference to the MineReviewMe given to its constructor.
 */
package com.sollazo.business.bean;

public class MineReviewMe$CompanyReview{
        public String cid; // 点赞的动态CID
        public String f_name; // 被评论原人名（评论、回复的原人名）
        public String f_id; // 被评论原人id
        public String text; // 评论的内容
        public String c_uid; // 评论者UID
        public String c_name; // 评论者真实名字
        public String r_uid; // 回复者UID
        public String r_name; // 回复者真实姓名
        public String c_time; // 评论、回复时间
        public String is_repost; // 是否含有稍后联系,1为稍后联系,0为否
        public String isfriend; // 是否为好友关系,1为是,0为否
        final MineReviewMe owner;

    public MineReviewMe$CompanyReview(MineReviewMe me) {
        owner = me;
    }
}
