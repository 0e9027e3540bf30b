// Bookmark button of the entry pages: the page itself keeps no bookmarks.
function requestChangeBookmark() {
}
