/*
 * Builds a client-paginated table page with a toolbar, an add/update modal form and a batch delete
 * flow, and generates the JavaScript each action needs. The constructor links the table to its
 * data URL, toolbar and subclass columns. buildTableHandler then turns the requested actions into
 * buttons, an operate column and registered JS functions, which call each other by name.
 */
package com.hh.wframe.example.builder;

import com.hh.wframe.view.ConfirmBox;
import com.hh.wframe.view.ModalBox;
import com.hh.wframe.view.PopBox;
import com.hh.wframe.view.abs.AbsHtml;
import com.hh.wframe.view.bstab.AbsTh;
import com.hh.wframe.view.bstab.AlighType;
import com.hh.wframe.view.bstab.FormaterJsFun;
import com.hh.wframe.view.bstab.Tab;
import com.hh.wframe.view.bstab.Th;
import com.hh.wframe.view.button.AbsButton;
import com.hh.wframe.view.button.FormBtn;
import com.hh.wframe.view.div.ToolBarDiv;
import com.hh.wframe.view.form.Button;
import com.hh.wframe.view.form.FormRow;
import com.hh.wframe.view.form.HiddenInput;
import com.hh.wframe.view.form.SimpleForm;
import com.hh.wframe.view.js.AjaxCallStmt;
import com.hh.wframe.view.js.JsFun;

public abstract class AbstractTableBuilder extends AbstractBuilder {
	private Tab table = new Tab();
	private ToolBarDiv tableToolBar;
	private Th operateTh;
	/**
	 * This is the shared formatter for the operate column. It stays null until the first non-empty
	 * set of operate buttons arrives, and every later button is appended to it.
	 */
	private FormaterJsFun formatter;
	private String jsonDataUrl;
	
	public AbstractTableBuilder(String jsonDataUrl) {
		table.setClientPagination(true);
		table.setDataUrl(jsonDataUrl);
		// buildTableThs is a subclass method called from this constructor, so it runs before the
		// subclass's own field initializers and must not depend on them.
		table.setThList(buildTableThs());
		
		tableToolBar = new ToolBarDiv();
		table.setToolbarId(tableToolBar.getId());
		
		// The column is created here but only added to the table by addOperateBtn, so a table
		// without operate buttons has no operate column.
		operateTh=new Th("operate");
		operateTh.setValue("操作");
		operateTh.setAlign(AlighType.center);
		
		this.jsonDataUrl = jsonDataUrl;
	}
	
	//模型添加或修改的Form表单
	protected AbsHtml buildAddOrUpdateForm(String formAction,String saveJsFunName,String idKey) throws Exception{
		SimpleForm form =new SimpleForm();
		form.setAction(formAction);
		
		Integer id = null;
		
		// A present id parameter means update: it is parsed as an integer, so a non-numeric value
		// throws NumberFormatException, and it is sent back in a hidden field. Without it, id
		// stays null and the form adds a new record.
		String idParam = request.getParameter(idKey);
		if(idParam!=null) {
			id = Integer.parseInt(idParam);
			HiddenInput idInput = new HiddenInput();
			idInput.setValue(idParam);
			idInput.setName(idKey);
			
			FormRow idRow = new FormRow();
			idRow.add(idInput);
			
			form.add(idRow);
		}
		
		// Subclass rows go after the hidden id row and before the save button, and they receive
		// the id, which is null when adding.
		form.add(buildFormRows(id));
		
		FormBtn commitBtn =new FormBtn();
		commitBtn.setValue("保存");
		commitBtn.setCallBackJs(saveJsFunName);
		commitBtn.setFormId(form.getId());
		
		FormRow btnRow = new FormRow();
		btnRow.addClass("form-inline");
		btnRow.add(commitBtn);
		form.add(btnRow);
		
		return form;
	}
	//自定义模型Form的行内容
	protected abstract FormRow[] buildFormRows(Integer id) throws Exception;
	
	/**modal的表单提交的js**/
	protected JsFun buildSaveJsFun(String jsFunName) {
		// The generated function takes the save response as json. It shows a message from it,
		// closes the modal and reloads the table from the current jsonDataUrl.
		JsFun saveFun = new JsFun(jsFunName, "json");
		saveFun.addStmt(String.format("%s(%s)", PopBox.FUN_POP, "json"));
		saveFun.addStmt(ModalBox.CLOSE + "()");
		saveFun.addStmt(table.getRefreshJsStmt(jsonDataUrl));
		return saveFun;
	}
	
	protected JsFun buildDelConfirmJsFun(String delConfirmJsFunName,String bindJsFunName) {
		JsFun delConfirm=new JsFun(delConfirmJsFunName);
		
		// This declares the JS variable ids, which the next statements read, so it must come
		// first.
		delConfirm.addStmt(table.getSelectRowJsStmt("ids"));
		// With nothing selected, the function shows an error and returns before the confirm box
		// opens.
		delConfirm.addStmt(String.format("if(ids.length==0){%s(%s); return;}", PopBox.FUN_ERROR, "'请至少选择一条记录'"));
		delConfirm.addStmt(String.format("%s(%s)", ConfirmBox.FUN_SHOW, "'确认要删除吗？'"));
		delConfirm.addStmt(String.format("%s(%s)", ConfirmBox.FUN_BIND, bindJsFunName));
		return delConfirm;
	}
	
	protected JsFun buildDelJsFun(String jsFunName,String ajaxUrl,JsFun delCallback) {
		JsFun del=new JsFun(jsFunName);
		
		del.addStmt(ConfirmBox.FUN_CLOSE + "()");
		
		// The ajax URL is JS code, such as '?__hh=del&ids='+ids, so it needs the ids declared here
		// first.
		del.addStmt(table.getSelectIdsStmt("ids"));
		
		AjaxCallStmt callStmt=new AjaxCallStmt(ajaxUrl, delCallback);
		del.addStmt(callStmt.getHtml());
		return del;
	}
	
	protected JsFun buildDelCallbackJsFun(String jsFunName) {
		JsFun delCallback = new JsFun(jsFunName, "json");
		delCallback.addStmt(String.format("%s(%s)", PopBox.FUN_POP, "json"));
		delCallback.addStmt(table.getRefreshJsStmt(jsonDataUrl));
		return delCallback;
	}
	
	protected Button buildUpdateButton(String showUpdateModalUrl) {
		Button updateBtn = new Button();
		updateBtn.removeClass("form-control");
		updateBtn.setValue("修改");
		updateBtn.addClass("btn-info","mr-2");
		
		updateBtn.addProp("data-toggle", "modal");
		// The URL argument is inserted as JS code, so callers must pass it already quoted, as
		// buildTableHandler does.
		updateBtn.setOnclick(String.format("%s(%s,%s)", ModalBox.OPEN, showUpdateModalUrl,"'修改数据'"));
		return updateBtn;
	}
	
	protected Button buildAddButton(String showAddModalUrl){
		Button addBtn = new Button();
		addBtn.setValue("新增");
		addBtn.addClass("mr-2");
		addBtn.setOnclick(String.format("%s(%s,%s)", ModalBox.OPEN, showAddModalUrl,"'新增数据'"));
		return addBtn;
	}
	
	protected Button buildBachDelBtn(String callJsFun) {
		Button btDelBtn = new Button();
		btDelBtn.removeClass("form-control");
		btDelBtn.addClass("btn-danger","mr-2");
		btDelBtn.setValue("删除");
		btDelBtn.setOnclick(callJsFun);
		return btDelBtn;
	}
	
	protected void buildTableHandler(TableHandleEnum... handlerEnums) throws Exception {
		for(TableHandleEnum handlerEnum:handlerEnums) {
			if(handlerEnum==TableHandleEnum.ADD) {
				Button addBtn=buildAddButton("'?__hh=showAddOrUpdate'");
				JsFun saveJsFun = buildSaveJsFun("save__");
				super.addJsFun(saveJsFun);
				tableToolBar.add2Group(addBtn);
			} else if(handlerEnum==TableHandleEnum.UPDATE) {
				Button updateBtn=buildUpdateButton("'?__hh=showAddOrUpdate&id=%s'");
				JsFun saveJsFun = buildSaveJsFun("save__");
				super.addJsFun(saveJsFun);
				addOperateBtn("updateFormatter__", updateBtn);
			} else if(handlerEnum==TableHandleEnum.BATCH_DEL) {
				// Only delConfirm__ and del__ are registered here; delCallback__ is passed into
				// del__'s ajax statement instead.
				Button delBtn = buildBachDelBtn("delConfirm__()");
				JsFun delConfirmJsFun=buildDelConfirmJsFun("delConfirm__", "del__");
				JsFun delJsFun = buildDelJsFun("del__", "'?__hh=del&ids='+ids", buildDelCallbackJsFun("delCallback__"));
				tableToolBar.add2Group(delBtn);
				
				super.addJsFun(delConfirmJsFun,delJsFun);
			}
		}
		tableToolBar.add2Group(buildTableToolBarButtons());
		addOperateBtn("operateFormatter__", buildOperateButtons());
	}
	
	private void addOperateBtn(String jsFunName,AbsButton... buttons) {
		// Null or empty input adds nothing, including no operate column.
		if(buttons == null || buttons.length==0) {
			return;
		}
		// Only the first call creates the formatter and adds the column, so later jsFunName values
		// are ignored. For example, UPDATE followed by subclass operate buttons gives one column
		// whose formatter is updateFormatter__.
		if(formatter==null){
			formatter=new FormaterJsFun(jsFunName);
			operateTh.setFormatName(formatter.getFunName());
			table.addTh(operateTh);
		}
		for(AbsButton btn:buttons) {
			formatter.addHtml(btn.getHtml(), FormaterJsFun.ROW_ID);
			super.addJsFun(formatter);
		}
	}
	
	//自定义顶部的button
	protected abstract AbsButton[] buildTableToolBarButtons();
	
	//自定义表格内操作的button
	protected abstract AbsButton[] buildOperateButtons() throws Exception;
	
	//自定义表格的表头字段
	protected abstract AbsTh[] buildTableThs();
	
	public String getJsonDataUrl() {
		return jsonDataUrl;
	}
	/**
	 * This keeps the table's data URL in step. JS functions built earlier still refresh from the
	 * old URL, because it was copied into their text.
	 */
	public void setJsonDataUrl(String jsonDataUrl) {
		this.jsonDataUrl = jsonDataUrl;
		table.setDataUrl(jsonDataUrl);
	}
	
	public Tab getTable() {
		return table;
	}

	public ToolBarDiv getTableToolBar() {
		return tableToolBar;
	}
	

	public Th getOperateTh() {
		return operateTh;
	}

	public enum TableHandleEnum{
		ADD,
		UPDATE,
		BATCH_DEL,
	}
}
