/*
 * Holds one comment row as two nested beans. CommentEntity has the comment's text, age, like count
 * and like flag; UserEntity has the writer's name and avatar. Both nested classes are static, so
 * each can be created without an outer instance. The outer bean only pairs them, and either may be
 * null until set.
 */
package cn.evbeto.photoquan.photo.bean;

/**
 * One comment on a photo: the comment itself and the user who wrote it.
 */
public class CommentsEntity {

    private CommentEntity comment;
    private UserEntity user;

    public CommentEntity getComment() {
        return comment;
    }

    public void setComment(CommentEntity comment) {
        this.comment = comment;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    /**
     * ago is the comment's age as text; is_like tells whether the current user has liked it.
     */
    public static class CommentEntity {
        private String uuid;
        private String ago;
        private String content;
        /**
         * like_count and is_like are separate values; nothing here changes the count when the flag
         * changes.
         */
        private int like_count;
        private boolean is_like;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getAgo() {
            return ago;
        }

        public void setAgo(String ago) {
            this.ago = ago;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * The underscore field names carry into the accessor names (getLike_count, isIs_like), so
         * renaming a field means renaming its accessors too.
         */
        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public boolean isIs_like() {
            return is_like;
        }

        public void setIs_like(boolean is_like) {
            this.is_like = is_like;
        }
    }

    /**
     * Holds the writer's name and avatar string as set, with no checks.
     */
    public static class UserEntity {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
