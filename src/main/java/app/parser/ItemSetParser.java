/*
 * Wraps the comment page mapped from object Data in a CategoryList. The page itself becomes the
 * category info, and its items fill both the current items and the full items of a PagedList that
 * carries the envelope's Total.
 */
package app.parser;

import parser.ResponseMapper;

import app.config2.Comment;
import app.config2.CommentPage;
import app.config2.PagedList;
import cn.dradaria.lorlavio.model.CategoryList;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemSetParser extends BaseParser {

    private CategoryList itemSet;

    @Override
    protected void parseObject(JSONObject obj) throws JSONException {
        if (obj != null) {
            itemSet = new CategoryList();
            CommentPage page = ResponseMapper.parseCommentList(obj);
            PagedList<Comment> pagedList = new PagedList<>();
            itemSet.setCategoryInfo(page);
            pagedList.setCurrentItems(page.getItems());
            pagedList.setItems(page.getItems());
            // parse sets total before calling parseObject, so this is the response's Total, or -1
            // when the response has none.
            pagedList.setTotalCount(total);
            itemSet.setPagedList(pagedList);
        }
    }

    @Override
    public Object getItems() {
        return itemSet;
    }
}
