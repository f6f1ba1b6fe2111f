package com.rg.android.newspaper.main.objects;

import java.util.ArrayList;
import java.util.Date;

/*Класс блока фотоматериалов*/
public class PhotosGroups {
	private String title;
	private String cat_id;
	private String image = "";
	private String link = "";
	private Date PubDate;
	private String date = "";
	/**
	 * Photos keep the order they were added in. setItem and setItems only append, and nothing here
	 * removes a photo.
	 */
	private ArrayList<PhotosItem> items = new ArrayList<PhotosItem>();
	
	public PhotosGroups(String title1, String cat){
		setTitle(title1);
		setCat(cat);
	}
	
	//Функция получения поля title
	public String getTitle(){
		return title;
	}
	
	//Функция записи поля заловка
	public void setTitle(String titleL){
		title = titleL;
	}
	
	//Функция получения поля ID категории
	public String getCat(){
		return cat_id;
	}
	
	//Функция записи поля ID категории
	public void setCat(String idL){
		cat_id = idL;
	}
	
	//Возвратить имя файла титульной фотографии
	public String getImage() {
		return image;
	}

	//Записать имя файла титульной фотографии
	public void setImage(String image) {
		this.image = image;
	}
	
	//Записать дату публикации
	public void setDate(String date){
		this.date = date;
	}

	//Установить фотографию
	public void setItem(PhotosItem pItem) {
		// Inserting at items.size() is the same as appending to the end.
		this.items.add(items.size(), pItem);
	}

	//Установить фотографии
	public void setItems(ArrayList<PhotosItem> items) {
		// Adds to the photos already held and does not replace them. A null list throws
		// NullPointerException.
		this.items.addAll(items);
	}
	
	//Вернуть массив с фотографиями
	public ArrayList<PhotosItem> getItems() {
		// Returns the list itself, so changes made by a caller show up in this group.
		return items;
	}
	
	//Вернуть фотоматериал по индексу
	public PhotosItem getItem(int i){
		return items.get(i);
	}
	
	//Вернуть дату публикации
	public String getDate(){
		// The display string is kept apart from PubDate, and setting one never updates the other.
		return date;
	}
	
	//Установить дату публикации
	public void setPubDate(Date date) {
		this.PubDate = date;
	}
	
	//Возвратить дату публикации
	public Date getPubDate() {
		return PubDate;
	}

	//Установить ссылку на полную версию галереи
	public void setLink(String link){
		this.link = link;
	}
	
	//Возвратить ссылку на полную версию галереи
	public String getLink(){
		return link;
	}
}
